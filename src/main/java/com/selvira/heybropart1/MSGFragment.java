/*
 * Shows the message page for the friend picked in MainActivity.choice_number: a large animal
 * picture, the friend's name and three message slots. onCreateView opens a progress dialog and
 * starts an "init" ConnectDBThread, which queries messages and the friendship position off the UI
 * thread, then posts back through handler so UpdateUI fills the slots. Tapping a message plays its
 * sound and starts a "push" thread. Tapping "+" or long-pressing a message opens an input dialog;
 * its dismissal starts "addmessage", which saves and reloads through Init. number, Isadd and mMSG
 * are set on the UI thread before a thread starts and read inside it.
 */
package com.selvira.heybropart1;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.gninefile.DBconnect;

import java.util.ArrayList;

import org.json.JSONException;

public class MSGFragment extends Fragment{
	OnChangeFragmentListener mListener;
	View root;
	View tmp_root;
	
	final Handler handler = new Handler();
	
	Typeface typeFace;
	
	Toast toast;
	
	/**
	 * Messages of the current friend, replaced as a whole after each load; slot n shows element
	 * n-1.
	 */
	ArrayList<MSGdata> msgdata=new ArrayList<MSGdata>();
	
	/**
	 * Friendship position read by the init query and later passed to the push call.
	 */
	String U_position;
	
	/**
	 * True when the input dialog was opened from a "+" slot, so saving inserts; false when
	 * editing, so saving updates the message in slot number.
	 */
	boolean Isadd=false;
	/**
	 * Slot 1 to 3 last tapped or long-pressed; the threads use it to pick msgdata element
	 * number-1.
	 */
	int number;
	String mMSG;
	private SoundPool sound_pool;
	private int sound_beep1;
	private int sound_beep2;
	private int sound_beep3;
	
	/**
	 * Holds whichever dialog was created last, progress or input; UpdateUI and onDestroyView
	 * dismiss this one.
	 */
	HeyBroDialog dialog;
	Window window;
	LayoutParams params;
	
	public interface OnChangeFragmentListener {
        public void onChangeFragment(String tag);
    }
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	mListener = (OnChangeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChangeFragmentListener");
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// One toast is built here and reused, so each tap only moves and reshows it.
		toast = Toast.makeText(getActivity(), "send", Toast.LENGTH_SHORT);
		// The progress dialog opens before the view is inflated and stays until UpdateUI dismisses
		// it after the first load.
		PopupDialogProgress();
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/superplumberbrothers.ttf");
		
		root=inflater.inflate(R.layout.sendpage, container, false);
		tmp_root=root;
		
		// Up to five streams play at once; load returns sample ids that playSound passes back to
		// play, and the samples load asynchronously.
		sound_pool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
		sound_beep1 = sound_pool.load(getActivity(), R.raw.heybro_bass, 1);
        sound_beep2 = sound_pool.load(getActivity(), R.raw.heybro_hihat, 1);
        sound_beep3 = sound_pool.load(getActivity(), R.raw.heybro_snare, 1);
		
		// Here choice_number still holds a position from 1 to 7, which selects the animal picture.
		switch(MainActivity.choice_number){
		case 1:
			((ImageView)root.findViewById(R.id.iv_msg)).setImageResource(R.drawable.big_bulldog);
			break;
		case 2:
			((ImageView)root.findViewById(R.id.iv_msg)).setImageResource(R.drawable.big_giraffe);
			break;
		case 3:
			((ImageView)root.findViewById(R.id.iv_msg)).setImageResource(R.drawable.big_hippo);
			break;
		case 4:
			((ImageView)root.findViewById(R.id.iv_msg)).setImageResource(R.drawable.big_kitty);
			break;
		case 5:
			((ImageView)root.findViewById(R.id.iv_msg)).setImageResource(R.drawable.big_panda);
			break;
		case 6:
			((ImageView)root.findViewById(R.id.iv_msg)).setImageResource(R.drawable.big_parrot);
			break;
		case 7:
			((ImageView)root.findViewById(R.id.iv_msg)).setImageResource(R.drawable.big_rabbit);
			break;
		}
		
		// Finds the friend whose stored position equals choice_number, then rewrites choice_number
		// as that friend's index plus one. If the friend at index 2 has position "5", the panda is
		// shown, choice_number becomes 3, and the later get(choice_number-1) reads index 2. This
		// must run before Init, whose queries use the index form.
		for(int i=0; i<MainActivity.mFriendData.size();i++){
			if(Integer.parseInt(MainActivity.mFriendData.get(i).getPosition())==MainActivity.choice_number){
				((TextView)root.findViewById(R.id.tv_msg_name)).setText(MainActivity.mFriendData.get(i).getName());
				MainActivity.choice_number=i+1;
				break;
			}
		}
		
		Init();
		
		LinearLayout backButton = root.findViewById(R.id.ll_backmsg);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onChangeFragment("friend");
			}
		});
		
		return root;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The pool is created anew in each onCreateView, so it is released here; the dialog is
		// dismissed so it does not outlive the view.
		sound_pool.release();
		dialog.dismiss();
	}
	
	public void Init(){
		ConnectDBThread thread = new ConnectDBThread("init");
		thread.start();
	}
	
	public void UpdateUI(){
		// Slots up to the message count show messages and the rest show "+". With two messages,
		// slots 1 and 2 show text and slot 3 a plus; messages past the third are not shown.
		for(int i=1;i<=3;i++){
			if(i<=msgdata.size())
				DisplayMSG(i);
			else
				DisplayPlus(i);
		}
		dialog.dismiss();
	}
	
	public void PopupDialogProgress(){
		dialog = new HeyBroDialog(getActivity());
		dialog.ShowProgress();
		window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        
		params = dialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		// getAttributes returns WindowManager.LayoutParams, so the cast back succeeds; full width
		// and height with a transparent background let the dialog's own layout cover the screen.
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		
		dialog.show();
	}
	
	public void PopupDialog(String msg){
		dialog = new HeyBroDialog(getActivity());
		dialog.MessageInput(msg);
		window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        
		params = dialog.getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// An empty input saves nothing; otherwise the text is copied to mMSG before the
				// thread starts, because the thread reads it from that field.
				if(dialog.getMSG().equals(""))
					return;
				mMSG=dialog.getMSG();
				ConnectDBThread thread = new ConnectDBThread("addmessage");
 				thread.start();
			}
		});
		
		dialog.show();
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
		
		switch(n){
		case 1:
			ll = root.findViewById(R.id.ll_msg_1);
			// Clearing the slot first stops a reload from stacking a new view over the old message
			// or plus.
			ll.removeAllViewsInLayout();
			break;
		case 2:
			ll = root.findViewById(R.id.ll_msg_2);
			ll.removeAllViewsInLayout();
			break;
		case 3:
			ll = root.findViewById(R.id.ll_msg_3);
			ll.removeAllViewsInLayout();
			break;
		}
		
		ll.addView(tmp);
		ll.setOnClickListener(mClickListenerADD);
		// Drops the edit handler the slot kept from when it last held a message.
		ll.setOnLongClickListener(null);
	}
	
	public void DisplayMSG(int n){
		Log.d("TAG","dISPALY FRIEND " + n);
		
		LinearLayout ll = null;
		
		switch(n){
		case 1:
			ll = root.findViewById(R.id.ll_msg_1);
			ll.removeAllViewsInLayout();
			break;
		case 2:
			ll = root.findViewById(R.id.ll_msg_2);
			ll.removeAllViewsInLayout();
			break;
		case 3:
			ll = root.findViewById(R.id.ll_msg_3);
			ll.removeAllViewsInLayout();
			break;
		}
		
		TextView tmp = new TextView(getActivity());
		
		Resources r = getResources();
		float scale = r.getDisplayMetrics().density;

		// Converts dp to pixels with rounding: at density 2.0, 5dp gives 10.5, truncated to 10 px,
		// and 3dp gives 6.5, truncated to 6 px.
		int padding_5dp = (int) ((5*scale) + 0.5f);
		int padding_3dp = (int) ((3*scale) + 0.5f);
		
		LayoutParams tv_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		tmp.setText(msgdata.get(n-1).getContent());
		tmp.setGravity(Gravity.CENTER);
		
		tmp.setBackgroundColor(Color.parseColor("#000000"));
		tmp.setTextColor(Color.parseColor("#ffffff"));
		tmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		tmp.setPadding(padding_5dp, padding_3dp, padding_5dp, padding_5dp);
		tmp.setTypeface(typeFace);
		
		tmp.setLayoutParams(tv_params);
		
		ll.addView(tmp);
		ll.setOnClickListener(mClickListenerMSG);
		// The system click sound is turned off because tapping a message plays its own sample.
		ll.setSoundEffectsEnabled(false);
		// Long-press edits: Isadd false and number taken from the slot id make the later save an
		// UPDATE of that message, and returning true consumes the press so the click listener does
		// not also fire.
		ll.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Isadd=false;
				switch(v.getId()){
				case R.id.ll_msg_1:
					number=1;
					break;
				case R.id.ll_msg_2:
					number=2;
					break;
				case R.id.ll_msg_3:
					number=3;
					break;
				}
				PopupDialog(msgdata.get(number-1).getContent());
				
				return true;
			}
		});
	}
	
	OnClickListener mClickListenerMSG = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ll_msg_1:
				number=1;
				break;
			case R.id.ll_msg_2:
				number=2;
				break;
			case R.id.ll_msg_3:
				number=3;
				break;
			}
			
			AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			
			// Sound plays only when the ringer is in normal mode and the app's sound switch is on;
			// the push is sent either way.
			if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_NORMAL&& MainActivity.SoundOnOff){
				playSound(number);
			}
			
			ConnectDBThread thread = new ConnectDBThread("push");
 			thread.start();
 			
 			// Random offsets scatter the toast: x runs from 20 to 119 and y from 20 to 269 pixels
 			// from the bottom.
 			int x=(int) (Math.random()*100)+20;
 			int y=(int) (Math.random()*250)+20;
			toast.setGravity(Gravity.BOTTOM, x, y);
			toast.show();
		}
	};
	
	OnClickListener mClickListenerADD = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Marks the next save as an insert and opens an empty input.
			Isadd=true;
			PopupDialog("");
		}
	};

	//효과음 재생
	public void playSound(int number) {
		// Numbers other than 1 to 3 play nothing; each branch plays its sample once, without
		// looping, at normal rate.
		if (number == 1) {
			sound_pool.play(sound_beep1, 20.0f, 20.0f, 0, 0, 1);
		} else if (number == 2) {
			sound_pool.play(sound_beep2, 3.0f, 3.0f, 0, 0, 1);
		} else if(number == 3) {
			sound_pool.play(sound_beep3, 3.0f, 3.0f, 0, 0, 1);
		}
	}

	// 받은 argument 값에 따라 조건 처리를 나눠줌.
	class ConnectDBThread extends Thread {
		String mAddr;

		ConnectDBThread(String addr) {
			mAddr = addr;
		}
		public void run() {
			// Created with an empty query and reused through setQuery in the init branch; the
			// update branch replaces it, and the push branch calls GCMPush on it.
			DBconnect db=new DBconnect("");
			
			if(mAddr.equals("init")){
				// filled apart and handed over on the UI thread, which reads msgdata
				final ArrayList<MSGdata> list=new ArrayList<MSGdata>();
				
				//메세지 데이터 가져오기
				db.setQuery("select message_srl,message_content from messages where I_member_srl=? and U_member_srl=?", MainActivity.member_srl, MainActivity.mFriendData.get(MainActivity.choice_number-1).getSrl());
				// The returned count is the number of rows; zero or less leaves list empty, so
				// every slot shows "+", and a JSON error keeps the rows read before it.
				final int count = db.SendHttpPost();
				if (count > 0) {// 데이터 가져오는 부분
					try {
						for (int i = 0; i < count; i++) {
							list.add(new MSGdata(db.getItems("message_srl",i), db.getItems("message_content",i)));
						}
					} catch (JSONException e) {
					e.printStackTrace();
					}
				}
				
				//우정 데이터 가져오기
				db.setQuery("select position from friends where friends.U_member_srl=?"
						+ " and friends.I_member_srl=?",
						MainActivity.member_srl,
						MainActivity.mFriendData.get(MainActivity.choice_number-1).getSrl());
				db.SendHttpPost();
				
				//U_position 값 가져오기
				try {
					// Row 0 of the friends query, whose member columns are swapped compared with
					// the messages query; U_position is written on this worker thread and read
					// later by a push thread.
					U_position=db.getItems("position",0);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						msgdata=list;
						// UpdateUI runs only while the fragment is still added, since it may have
						// been removed while the queries ran.
						if(isAdded()) UpdateUI();
					}
				});
			}
			else if(mAddr.equals("addmessage")){
				// Isadd chooses an insert for a "+" slot or an update of the message in slot
				// number; both save the text in mMSG.
				if(Isadd){
					DBconnect db1=new DBconnect("insert into messages(message_content,I_member_srl,U_member_srl,reg_date) VALUES(?,?,?,NOW())", mMSG, MainActivity.member_srl, MainActivity.mFriendData.get(MainActivity.choice_number-1).getSrl());
					db1.SendHttpPost();
				}
				else{
					db=new DBconnect("UPDATE messages SET message_content=? WHERE message_srl=?", mMSG, msgdata.get(number-1).getSrl());
					db.SendHttpPost();
				}
				handler.post(new Runnable() {
					public void run() {
						// Init re-reads every message, so the slots show the saved text.
						Init();
					}
				});
			}
			else if(mAddr.equals("push")){
				// Sends the tapped message's content, the friend's name and U_position to GCMPush;
				// U_position is set only by the init branch.
				db.GCMPush(MainActivity.id, msgdata.get(number-1).getContent(), MainActivity.mFriendData.get(MainActivity.choice_number-1).getName(), U_position);
			}
		}
	}
}
