/*
 * Options screen inside MainActivity: it toggles the stored sound setting, shares an invite text
 * built from the logged-in id, logs out, deletes the account after confirmation, or returns to the
 * friend list. Server work runs in ConnectDBThread, which posts back through the fragment's
 * Handler. It then asks the host, via OnChangeFragmentListener, to switch to the logout screen.
 * State is read from and written to MainActivity's statics and the HEYBROData preferences.
 */
package com.selvira.heybropart1;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.gninefile.CommonToast;
import com.selvira.gninefile.DBconnect;

public class OptionFragment extends Fragment {
	HeyBroDialog dialog;
	ViewGroup.LayoutParams params;
	Window window;
	final Handler handler=new Handler();
	String invite_msg;
	@Override
	public void    onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnChangeFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnChangeFragmentListener");
		}
	}
	OnChangeFragmentListener mListener;
	public interface OnChangeFragmentListener {

		public void onChangeFragment(String switchFragment);
	}
	View root;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
       // Built on each view creation from the id at that time, with the store link appended.
       invite_msg=getActivity().getResources().getString(R.string.invite_no1)+" [ "+MainActivity.id+" ]"
				+getActivity().getResources().getString(R.string.invite_no2)+" [ "+MainActivity.id+" ]"
				+getActivity().getResources().getString(R.string.invite_no3)+" https://play.google.com/store/apps/details?id=com.selvira.heybropart1";
		root=inflater.inflate(R.layout.option, container, false);
		
		
		// The icon reflects the current static sound flag.
		if(MainActivity.SoundOnOff){
			((ImageView)(root.findViewById(R.id.iv_sound))).setImageResource(R.drawable.icon_speak_on);
		}else{
			((ImageView)(root.findViewById(R.id.iv_sound))).setImageResource(R.drawable.icon_speak_off);
		}
		((TextView)(root.findViewById(R.id.show_name))).setText(MainActivity.id);
		
		root.findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent msg = new Intent(Intent.ACTION_SEND);
			    msg.addCategory(Intent.CATEGORY_DEFAULT);
			    msg.putExtra(Intent.EXTRA_TEXT, invite_msg);
			    msg.setType("text/plain");
			    startActivity(Intent.createChooser(msg, "공유"));
				
			}
		});
		
		
		root.findViewById(R.id.ll_sound).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetSoundOnOff();
				
			}
		});
		
		
		root.findViewById(R.id.ll_logout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Started before member_srl is cleared below; its posted callback performs the
				 // switch to the start-up screen.
				 ConnectDBThread thread=new ConnectDBThread("updatelogout");
				 thread.start();
				 
	        	 SharedPreferences prfs=getActivity().getSharedPreferences("HEYBROData",Activity.MODE_PRIVATE);
	        	 SharedPreferences.Editor editor=prfs.edit();
	        	 
	        	 // Resets sound to on and marks the user as logged out in the prefs.
	        	 editor.putString("sound", "true");
	        	 editor.putString("logout", "true");
	        	 editor.commit();
	        	 MainActivity.SoundOnOff=true;
	        	 MainActivity.member_srl="";
			}
		});
		
		root.findViewById(R.id.ll_deluser).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	 PopupDialog();
			}
		});
		
		root.findViewById(R.id.ll_backoption).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onChangeFragment("friend");
				
			}
		});
		
		
		return root;
		
	}
	
	/**
	 * Flips the sound flag, saving it as the strings "true" or "false" that MainActivity compares
	 * against, and swaps the icon.
	 */
	public void SetSoundOnOff(){
		SharedPreferences prfs=getActivity().getSharedPreferences("HEYBROData",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor=prfs.edit();
		if(MainActivity.SoundOnOff){
  		  editor.putString("sound", "false");
  		  editor.commit();
  		  MainActivity.SoundOnOff=false;
  		  ((ImageView)(root.findViewById(R.id.iv_sound))).setImageResource(R.drawable.icon_speak_off);
  		  
  	  }else{
  		  editor.putString("sound", "true");
  		  editor.commit();
  		  MainActivity.SoundOnOff=true;
  		  ((ImageView)(root.findViewById(R.id.iv_sound))).setImageResource(R.drawable.icon_speak_on);
  		  
  	  }
	}
	
	/**
	 * Shows the account-removal confirmation full-screen; the delete runs only if the dialog's
	 * message is "deluser" when it closes, so any other dismissal does nothing.
	 */
	public void PopupDialog(){
    	
    	dialog=new HeyBroDialog(getActivity());
    	dialog.Out();
    	window=dialog.getWindow();
    	window.setGravity(Gravity.CENTER);
      	params=dialog.getWindow().getAttributes();
      	params.width=ViewGroup.LayoutParams.MATCH_PARENT;
  		params.height=ViewGroup.LayoutParams.MATCH_PARENT;
  		dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams)params);
  		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				
				if(dialog.getMSG().equals("deluser")){
					SharedPreferences prfs=getActivity().getSharedPreferences("HEYBROData",Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor=prfs.edit();
					editor.putString("sound", "true");
					editor.putString("logout", "true");
					editor.commit();
					ConnectDBThread thread=new ConnectDBThread("deluser");
					thread.start();
				}
				
			}
		});
    	dialog.show();
    	
    	
    }
	/**
	 * Server step for this fragment, either "deluser" or "updatelogout"; both end by posting to
	 * the main thread and asking the host for its logout branch.
	 */
	class ConnectDBThread extends Thread{
		String mAddr;
		// taken when the thread is made: log-out clears member_srl right after, and the screen may be left before the end
		String srl=MainActivity.member_srl;
		Activity activity=getActivity();
		
		ConnectDBThread(String addr){
			mAddr=addr;
		}
		@Override
		public void run() {

		DBconnect db = new DBconnect("");
		if(mAddr.equals("deluser")){
			// Deletes the member, then every friend and message row with the member on either
			// side, sending each request in turn.
			db.setQuery("delete from members where member_srl=?", srl);
			db.SendHttpPost();
			db.setQuery("delete from friends where I_member_srl=? or U_member_srl=?", srl, srl);
			db.SendHttpPost();
			db.setQuery("delete from messages where I_member_srl=? or U_member_srl=?", srl, srl);
			db.SendHttpPost();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Shows a toast, then uses the host's logout branch, which wipes saved
					// credentials and shows start-up.
					CommonToast toast=new CommonToast(activity,0);
					toast.showToast(activity.getResources().getString(R.string.signoutsuccese),Toast.LENGTH_SHORT);
					mListener.onChangeFragment("logout");
					
				}
			});
			
			
			
		}else if(mAddr.equals("updatelogout")){
			// No preferences change here; the click handler already wrote them.
			db.setQuery("UPDATE members SET regid ='' WHERE member_srl=?", srl);
			db.SendHttpPost();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					mListener.onChangeFragment("logout");
				}
			});
			
		}
		}
		
			  
		}
}
