/*
 * Shows the app's start screen in one fragment whose layout follows the Choice field. onCreateView
 * inflates start_up for "startup", "join" and "guide", and the login layout for "login". Each
 * start-up button sets Choice and calls ShowChoice, which detaches and reattaches the fragment so
 * onCreateView runs again with the new value. The host activity must implement
 * OnChangeFragmentListener. It is asked to show "friend" after the login check, or "msg" when a
 * filled friend slot is tapped. DisplayPlus and DisplayFriend fill numbered friend slots of root
 * with a "+" tile or an image and name.
 */
package com.selvira.heybropart1;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IndexFragment extends Fragment {
	/**
	 * Host activity, set in onAttach before any view exists, so every click handler below can call
	 * it.
	 */
	OnChangeFragmentListener mListener;
	View root;
	
	final Handler handler = new Handler();
	
	int temp=3;
	
	/**
	 * Picks the layout on each onCreateView; it starts as "startup" and is changed only by the
	 * three start-up buttons just before a rebuild.
	 */
	String Choice="startup";
	
    public interface OnChangeFragmentListener {
        public void onChangeFragment(String tag);
    }
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// If the activity does not implement the interface, the cast fails and is rethrown
        	// with a message naming the activity, so a wrong host stops at attach time rather than
        	// at the first click.
        	mListener = (OnChangeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChangeFragmentListener");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d("TAG","onCreateView");
		// Any value outside these four cases leaves root unchanged, which is null on the very
		// first call.
		switch(Choice){
		case "startup":
			StartUp(inflater,container);
			break;
			
		// Join and guide are drawn with the same start-up layout as startup.
		case "join":
			StartUp(inflater,container);
			break;
			
		case "guide":
			StartUp(inflater,container);
			break;
			
		case "login":
			Login(inflater,container);
			break;
		}
		
		return root;
	}
	
	public void StartUp(LayoutInflater inflater, ViewGroup container){
		root=inflater.inflate(R.layout.start_up, container, false);
		
		LinearLayout loginButton = root.findViewById(R.id.ll_login);
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("TAG","login");
				// Setting Choice before the rebuild is what makes the next onCreateView pick the
				// login layout.
				Choice="login";
				ShowChoice();
			}
		});
		
		LinearLayout joinButton = root.findViewById(R.id.ll_join);
		joinButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("TAG","join");
				Choice="join";
				ShowChoice();
			}
		});
		
		LinearLayout guideButton = root.findViewById(R.id.ll_guide);
		guideButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("TAG","guide");
				Choice="guide";
				ShowChoice();
			}
		});
		
	}
	
	// builds the view again, so that onCreateView shows the layout of Choice
	void ShowChoice(){
		// Detach destroys the view and attach recreates it in one transaction; commit only
		// schedules it, so the new layout appears after the current click handler returns.
		getFragmentManager().beginTransaction().detach(this).attach(this).commit();
	}
	
	public void Login(LayoutInflater inflater, ViewGroup container){
		root=inflater.inflate(R.layout.login, container, false);
		
		LinearLayout loginckButton = root.findViewById(R.id.ll_login_check);
		loginckButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login check reads no field; it only asks the host to switch to the "friend"
				// fragment.
				mListener.onChangeFragment("friend");
			}
		});
		
	}
	
	public void DisplayPlus(int n){
		Log.d("TAG","dISPALY PLUS");
		LinearLayout ll = null;
		LayoutParams tv_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		TextView tmp = new TextView(getActivity());
		
		tmp.setText("+");
		tmp.setGravity(Gravity.CENTER);
		
		tmp.setBackgroundColor(Color.parseColor("#000000"));
		tmp.setTextColor(Color.parseColor("#ffffff"));
		tmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
		tmp.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
		
		tmp.setLayoutParams(tv_params);
		
		// n must be 1 to 7, the only slots mapped; for example 3 resolves to ll_friends_3.
		switch(n){
		case 1:
			ll = root.findViewById(R.id.ll_friends_1);
			break;
		case 2:
			ll = root.findViewById(R.id.ll_friends_2);
			break;
		case 3:
			ll = root.findViewById(R.id.ll_friends_3);
			break;
		case 4:
			ll = root.findViewById(R.id.ll_friends_4);
			break;
		case 5:
			ll = root.findViewById(R.id.ll_friends_5);
			break;
		case 6:
			ll = root.findViewById(R.id.ll_friends_6);
			break;
		case 7:
			ll = root.findViewById(R.id.ll_friends_7);
			break;
		}
		
		// The tile is appended rather than swapped in, so calling this twice for one slot stacks
		// two tiles.
		ll.addView(tmp);
		ll.setOnClickListener(mClickListenerADD);
	}
	
	public void DisplayFriend(int n){
		Log.d("TAG","dISPALY FRIEND " + n);
		LayoutParams iv_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1f);
		LayoutParams tv_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,3f);
		
		LinearLayout ll = null;
		
		// Same 1 to 7 slot mapping as DisplayPlus, so both methods address the same containers.
		switch(n){
		case 1:
			ll = root.findViewById(R.id.ll_friends_1);
			break;
		case 2:
			ll = root.findViewById(R.id.ll_friends_2);
			break;
		case 3:
			ll = root.findViewById(R.id.ll_friends_3);
			break;
		case 4:
			ll = root.findViewById(R.id.ll_friends_4);
			break;
		case 5:
			ll = root.findViewById(R.id.ll_friends_5);
			break;
		case 6:
			ll = root.findViewById(R.id.ll_friends_6);
			break;
		case 7:
			ll = root.findViewById(R.id.ll_friends_7);
			break;
		}
		
		ImageView iv = new ImageView(getActivity());
		
		iv.setImageResource(R.drawable.kitty);
		iv.setLayoutParams(iv_params);
		
		TextView tmp = new TextView(getActivity());
		
		tmp.setText("name");
		tmp.setGravity(Gravity.CENTER);
		
		tmp.setBackgroundColor(Color.parseColor("#000000"));
		tmp.setTextColor(Color.parseColor("#ffffff"));
		tmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tmp.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
		
		tmp.setLayoutParams(tv_params);
		
		// The image is added before the name; every filled slot shows the same kitty picture and
		// the fixed text "name".
		ll.addView(iv);
		ll.addView(tmp);
		// Filled slots get the message listener, which opens the "msg" fragment whichever slot was
		// tapped.
		ll.setOnClickListener(mClickListenerMSG);
	}
	
	OnClickListener mClickListenerMSG = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			}
			mListener.onChangeFragment("msg");
		}
	};
	
	OnClickListener mClickListenerADD = new OnClickListener() {		
		@Override
		public void onClick(View v) {
		}
	};
	
}
