/*
 * Shows a custom toast: showToast inflates toast_layout, puts the text into its text view, and
 * show sets gravity, offset, duration and view before displaying it. The offset stays 0,200 from
 * the bottom unless mode is positive.
 */
package com.selvira.gninefile;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.heybropart1.R;

public class CommonToast extends Toast {

	Context mContext;
	int mode = 0;
	int x = 0;
	int y = 200;
	
	public CommonToast(Context context, int m) {
		super(context);
		mContext = context;
		mode = m;
	}

	public void showToast(String temp, int time) {
		
		// Inflate the Layout
   		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_layout, null);
		TextView toast_text = (TextView) layout.findViewById(R.id.text);
		toast_text.setText(temp);
        show(this,layout, time);
	}
	private void show(Toast toast, View layout,int t)
	{
		// a positive mode places the toast at a random offset
		if(mode>0){
        	// Math.random() is in [0,1), so x lands in 20..119 and y in 20..269; the fields are
        	// overwritten, so each call draws fresh values.
        	x=(int)(Math.random()*(100))+20;
        	y=(int)(Math.random()*(250))+20;}
        toast.setGravity(Gravity.BOTTOM, x, y);
        toast.setDuration(t);
        toast.setView(layout);
        toast.show();
	}

}
