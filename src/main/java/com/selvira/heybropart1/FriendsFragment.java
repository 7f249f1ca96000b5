/*
 * Draws seven friend slots, fl_friends_1 to fl_friends_7, from the shared MainActivity.mFriendData
 * list: a slot matching a friend's position shows an animal picture and name, every other slot
 * shows a "+". Tapping a friend records its slot in MainActivity.choice_number and asks the host
 * to switch to "msg"; tapping "+" opens the add dialog, and an "addok" result reloads the list
 * from the server on ConnectDBThread, handing it back through handler. A long press records the
 * friend's list index and opens the ban dialog, whose result toggles the ban flag or removes the
 * friend before redrawing.
 */
package com.selvira.heybropart1;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvira.gninefile.DBconnect;

import java.util.ArrayList;

import org.json.JSONException;

public class FriendsFragment extends Fragment{
	ViewGroup.LayoutParams params;
	Window window;
	HeyBroDialog dialog;
	/**
	 * Created with the fragment, so it posts to the thread that built it, normally the UI thread;
	 * ConnectDBThread uses it to get back there before touching views.
	 */
	final Handler handler= new Handler();
	
	int temp = 3;
	
	OnChangeFragmentListener mListener;
	View root,tmp_root;

	/**
	 * The host activity must implement this; onAttach casts to it and rethrows a clearer
	 * ClassCastException otherwise. The targets sent here are "option" and "msg".
	 */
	public static interface OnChangeFragmentListener{
		public void onChangeFragment(String target);
	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		
		try{
			// 해당 인터페이스를 구현한 컨테이너 액티비티를 생성시 참조화보로 획득함
			mListener = (OnChangeFragmentListener)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()+" must implement OnChangeFragmentListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		root = inflater.inflate(R.layout.main, container, false);
		// 초기 기본 value 셋팅과 data 셋팅
		tmp_root = root;
		UpdateUI();
		root.findViewById(R.id.ll_option).setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
				mListener.onChangeFragment("option");
			}
		});
		
	
		return root;
	}
	
	/**
	 * choice_number here is the slot number 1..7 as laid out, not an index into mFriendData; an
	 * unknown id leaves it unchanged but still switches to "msg".
	 */
	View.OnClickListener mClickListenerMSG = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{

			switch(view.getId())
			{
			case R.id.fl_friends_1:
				MainActivity.choice_number=1;break;
				case R.id.fl_friends_2:
					MainActivity.choice_number=2;break;
					case R.id.fl_friends_3:
						MainActivity.choice_number=3;break;
						case R.id.fl_friends_4:
							MainActivity.choice_number=4;break;
							case R.id.fl_friends_5:
								MainActivity.choice_number=5;break;
								case R.id.fl_friends_6:
									MainActivity.choice_number=6;break;
									case R.id.fl_friends_7:
										MainActivity.choice_number=7;break;
										default:break;
										
			}
			
			mListener.onChangeFragment("msg");
		}
	};
	
	/**
	 * Same slot mapping as mClickListenerMSG, set on empty slots by DisplayPlus, so the add dialog
	 * opens with choice_number holding that empty slot's number.
	 */
	View.OnClickListener mClickListenerADD = new View.OnClickListener() {
		@Override
		public void onClick(View view)
		{

			switch(view.getId())
			{
			case R.id.fl_friends_1:
				MainActivity.choice_number=1;break;
				case R.id.fl_friends_2:
					MainActivity.choice_number=2;break;
					case R.id.fl_friends_3:
						MainActivity.choice_number=3;break;
						case R.id.fl_friends_4:
							MainActivity.choice_number=4;break;
							case R.id.fl_friends_5:
								MainActivity.choice_number=5;break;
								case R.id.fl_friends_6:
									MainActivity.choice_number=6;break;
									case R.id.fl_friends_7:
										MainActivity.choice_number=7;break;
										default:break;
										
			}
			
			PopupDialog();
		}
	};
	
	/**
	 * Merges slots 1..7 with the list, which must be sorted by position with each position used
	 * once. For positions "2" and "5": slot 1 gets "+", slot 2 shows friend 1 and k becomes 1,
	 * slots 3 and 4 get "+", slot 5 shows friend 2, slots 6 and 7 get "+".
	 */
	public void UpdateUI() {
		
		root = tmp_root;
		
		int k=0;
		
		for(int i=1;i<8;i++)
		{
			// An entry whose position is the string "null" never matches, and since k stays on it,
			// no later entry is drawn either; any other non-numeric position throws
			// NumberFormatException.
			if(k < MainActivity.mFriendData.size() && !("null").equals(MainActivity.mFriendData.get(k).getPosition()) && Integer.parseInt(MainActivity.mFriendData.get(k).getPosition())==i)
			{
				DisplayFriend(k+1) ;
				k++;
			}
			else
			{
				DisplayPlus(i);
				
			}
			
		}
		
	}
	
	/**
	 * Opens the add dialog full screen with a transparent background and no back-key cancel;
	 * choice_number must already hold the tapped slot.
	 */
	public void PopupDialog() {
		System.out.println("START SIGN IN");
		dialog = new HeyBroDialog(getActivity());
		dialog.AddIdCheck();
		dialog.setCancelable(false);
		window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg) {

				// Only an "addok" result reloads; the reload runs on a worker thread because
				// DBconnect does network I/O, which Android refuses on the UI thread.
				if (dialog.getMSG().equals("addok")) {
					// DBCONNECT INIT!!! 
					ConnectDBThread thread = new ConnectDBThread("init");
					thread.start();
					
				}
			}
		});

		dialog.show();
	}

	
	/**
	 * Opens the ban dialog for the friend at list index choice_number-1, which the long-press
	 * listener sets before calling this.
	 */
	public void PopupDialogBan() {
		System.out.println("START SIGN IN");
		dialog = new HeyBroDialog(getActivity());
		dialog.FriendBan();
		window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg) {

				if (dialog.getMSG().equals("ban")) {
					// Toggles the flag, then redraws so the ban overlay appears or disappears.
					MainActivity.mFriendData.get(MainActivity.choice_number-1).setBan();
					UpdateUI();
				} else if (dialog.getMSG().equals("delfriend")) {
					// The removal shifts later friends down one index, and UpdateUI then redraws
					// every slot from the shorter list.
					MainActivity.mFriendData.remove(MainActivity.choice_number-1);
					UpdateUI();
				}
			}
		});

		dialog.show();
	}
	
	/**
	 * Runs one server request off the UI thread; only the "init" job is handled, and any other
	 * mAddr does nothing.
	 */
	class ConnectDBThread extends Thread {
		ConnectDBThread(String addr) {
			mAddr= addr;
		}
		String mAddr;
		public void run(){
			
			

			DBconnect db = new DBconnect("");
			if (mAddr.equals("init")) {
				// filled apart and handed over on the UI thread, which reads mFriendData
				final ArrayList<FriendData> list = new ArrayList<FriendData>();
				// Fetches the friends of MainActivity.member_srl joined with their member rows,
				// ordered by position as UpdateUI requires.
				db.setQuery("select * from friends left join members on members.member_srl=friends.U_member_srl "
						+ "where friends.I_member_srl=?"
						+ " order by position", MainActivity.member_srl);
				
				
				// 0 on any failure, in which case an empty list is handed over and every slot
				// becomes "+".
				int count = db.SendHttpPost();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						try {
							list.add(new FriendData(db.getItems("U_member_srl", i), db.getItems("ban", i), db
									.getItems("id", i), db.getItems("position", i)));
						} catch (JSONException e) {
							e.printStackTrace();
							// A row that fails to read stops the loop; rows already read are kept.
							break;
						}
					}
				}

				handler.post(new Runnable() {
					public void run(){
						MainActivity.mFriendData = list;
						// isAdded guards against redrawing after the fragment was detached while
						// the request ran; the list is stored either way.
						if (isAdded()) UpdateUI();
						
					}
				});

			}
		}
	}


	/**
	 * Clears slot n, fills it with a "+" that opens the add dialog on tap, and removes any
	 * long-press handler left by a friend card. n must be 1..7, since fl stays null otherwise.
	 */
	public void DisplayPlus(int n) {

		Log.d("TAG","dISPALY PLUS");

	TextView tmp = new TextView(getActivity());
	FrameLayout fl=null;

	RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams
	 (RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);	
		
		
	tmp.setText("+");
	tmp.setGravity(Gravity.CENTER);
	tmp.setBackgroundColor(Color.parseColor("#000000"));
	tmp.setTextColor(Color.parseColor("#ffffff"));
	tmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
	tmp.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);

	tmp.setLayoutParams(tv_params);

	switch (n) {
	case 1:
		fl = root.findViewById(R.id.fl_friends_1);
		fl.removeAllViewsInLayout();
		break;
	case 2:
		fl = root.findViewById(R.id.fl_friends_2);
		fl.removeAllViewsInLayout();
		break;
	case 3:
		fl = root.findViewById(R.id.fl_friends_3);
		fl.removeAllViewsInLayout();
		break;
	case 4:
		fl = root.findViewById(R.id.fl_friends_4);
		fl.removeAllViewsInLayout();
		break;
	case 5:
		fl = root.findViewById(R.id.fl_friends_5);
		fl.removeAllViewsInLayout();
		break;
	case 6:
		fl = root.findViewById(R.id.fl_friends_6);
		fl.removeAllViewsInLayout();
		break;
	case 7:
		fl = root.findViewById(R.id.fl_friends_7);
		fl.removeAllViewsInLayout();
		break;
	default:
		break;
	}
	
	fl.addView(tmp);
	fl.setOnClickListener(mClickListenerADD);
	fl.setOnLongClickListener(null);
	}
	
	/**
	 * n is the 1-based index into mFriendData; the slot drawn comes from that friend's position,
	 * which picks both the frame and the fixed animal picture for that slot. The position must be
	 * 1..7, since fl stays null otherwise.
	 */
	public void DisplayFriend(int n)
	{
		
		Log.d("TAG","dISPALY FRIEND "+n);
		LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
		
		
		LinearLayout.LayoutParams tv_params  = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,3.0f);
		
		
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setLayoutParams(tv_params);	
		ll.setOrientation(LinearLayout.VERTICAL);
		FrameLayout fl=null;
		
		
    	ImageView iv = new ImageView(getActivity());
		switch( Integer.parseInt(MainActivity.mFriendData.get(n-1).getPosition())){
    		case 1: 
    			fl = root.findViewById(R.id.fl_friends_1);
    			fl.removeAllViewsInLayout();
    			iv.setImageResource(R.drawable.medium_bulldog);
    			break;
    		case 2: 
    			fl = root.findViewById(R.id.fl_friends_2);
    			fl.removeAllViewsInLayout();
    			iv.setImageResource(R.drawable.medium_giraffe);
    			break;
    		case 3: 
    			fl = root.findViewById(R.id.fl_friends_3);
    			fl.removeAllViewsInLayout();
    			iv.setImageResource(R.drawable.medium_hippo);
    			break;
    		case 4: 
    			fl = root.findViewById(R.id.fl_friends_4);
    			fl.removeAllViewsInLayout();
    			iv.setImageResource(R.drawable.medium_kitty);
    			break;
    		case 5: 
    			fl = root.findViewById(R.id.fl_friends_5);
    			fl.removeAllViewsInLayout();
    			iv.setImageResource(R.drawable.medium_panda);
    			break;
    		case 6: 
    			fl = root.findViewById(R.id.fl_friends_6);
    			fl.removeAllViewsInLayout();
    			iv.setImageResource(R.drawable.medium_parrot);
    			break;
    		case 7: 
    			fl = root.findViewById(R.id.fl_friends_7);
    			fl.removeAllViewsInLayout();
    			iv.setImageResource(R.drawable.medium_rabbit);
    			break;
    		default:
    			break;
    		}
		

		iv.setLayoutParams(iv_params);
	
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/superplumberbrothers.ttf");
		TextView tmp = new TextView(getActivity());
		tmp.setText(MainActivity.mFriendData.get(n-1).getName());
		tmp.setGravity(Gravity.CENTER);
		tmp.setBackgroundColor(Color.parseColor("#000000"));
		tmp.setTextColor(Color.parseColor("#ffffff"));
		tmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tmp.setTypeface(typeFace);
		
		tmp.setLayoutParams(tv_params);
		
		
		ll.addView(iv);
		ll.addView(tmp);
	
		fl.addView(ll);
		
		//BAN
		if(MainActivity.mFriendData.get(n-1).getBan().equals("true"))
		{
			// Added after the card so the ban overlay is drawn on top of it.
			View v1 = View.inflate(getActivity(), R.layout.ban_layout, null);
			fl.addView(v1);

		}
		fl.setOnClickListener(mClickListenerMSG);
		fl.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View view) {
				switch (view.getId()) {
				case R.id.fl_friends_1:
					MainActivity.choice_number = 1;
					break;
				case R.id.fl_friends_2:
					MainActivity.choice_number = 2;
					break;
				case R.id.fl_friends_3:
					MainActivity.choice_number = 3;
					break;
				case R.id.fl_friends_4:
					MainActivity.choice_number = 4;
					break;
				case R.id.fl_friends_5:
					MainActivity.choice_number = 5;
					break;
				case R.id.fl_friends_6:
					MainActivity.choice_number = 6;
					break;
				case R.id.fl_friends_7:
					MainActivity.choice_number = 7;
					break;
				default:
					break;

				}

				// map the slot position to the friend's index in the list (1-based)
				for (int i = 0; i < MainActivity.mFriendData.size(); i++) {
					// Example: with positions "2" and "5", a long press on slot 5 sets
					// choice_number to 5, the loop matches index 1 and stores 2. If no friend has
					// that position, the slot number is left in place.
					if (Integer.parseInt(MainActivity.mFriendData.get(i)
							.getPosition()) == MainActivity.choice_number) {
						MainActivity.choice_number = i + 1;
						break;
					}
				}
				PopupDialogBan();
				return true;
			}
		});
	

	}


}
