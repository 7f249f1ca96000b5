/*
 * Runs the app's account and friend-list popups inside one reusable dialog. Each public method
 * swaps in a layout with setContentView and wires its buttons. Most buttons either switch to
 * another layout or show the progress layout and start a ConnectDBThread. The thread runs queries
 * through DBconnect off the UI thread, then posts the next layout or dismiss() back through
 * handler. The fields id, pw and msg are shared between the screens and the thread: id and pw
 * carry input into queries, and msg records an outcome for getMSG. Friend actions read
 * MainActivity's static member_srl, choice_number and mFriendData.
 */
package com.selvira.heybropart1;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.gninefile.CommonToast;
import com.selvira.gninefile.DBconnect;

import java.util.regex.Pattern;

import org.json.JSONException;

public class HeyBroDialog extends Dialog{
	String mControlFlag = null;
	/**
	 * Created in the constructor, so it is bound to the Looper of the thread that built the
	 * dialog; the worker thread posts every view change through it because views may only be
	 * touched on that thread.
	 */
	Handler handler = new Handler();
	String id = "";
	/**
	 * Holds the typed password during sign-up, but the add button in AddId overwrites it with the
	 * marker "addBro", which AddIdError checks to choose where to go.
	 */
	String pw = "";
	/**
	 * Outcome read through getMSG: "deluser", "ban", "delfriend", "addok", or the text typed in
	 * MessageInput; it starts empty.
	 */
	String msg = "";
	Context c;
	
	public HeyBroDialog(Context context) {
		super(context);
		c = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	}

	/***************************
	 *   컨트롤을 위한 지정자
	 * **********************/
	public String getControlFlag(){
		return mControlFlag;
	}

	/**************************************
	 * 부가 기능에 대한 다이얼로그 설정
	 * ***********************************/
	// 다이얼로그 : progress
	public void ShowProgress(){
		setContentView(R.layout.progress);
	}

	// 다이얼로그 : Add ID Error
	public void AddIdError(){
		setContentView(R.layout.popup_add_id_error);
		findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Goes back to the add screen only when the error came from AddId's add button,
				// which set pw to "addBro"; otherwise the dialog closes.
				if(pw.equals("addBro")){
					AddId();
				}else{
					dismiss();
				}
			}
		});
	}

	// 다이얼로그 : Add ID Error 2
	public void AddIdError2(){
		setContentView(R.layout.popup_add_id_error_2);
		findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				AddId();
			}
		});
	}

	// 다이얼로그 : Add ID Error Friend Full
	public void AddIdErrorFriend(int n){
		setContentView(R.layout.popup_add_id_error_2);
		// Only code 1 replaces the message, with the friend-list-full string; any other code keeps
		// the layout's own text.
		switch(n){
		case 1:
			((TextView)findViewById(R.id.tv_errormsg)).setText(c.getResources().getString(R.string.friendfull));
			break;
		}
		findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				AddId();
			}
		});
	}

	// 다이얼로그 : 더블추가 막기 위한 포지션 값 S
	public void AddIdCheck(){
		// Reserves the selected slot before the add screen opens; see the positioncheck branch.
		ShowProgress();
		ConnectDBThread thread = new ConnectDBThread("positioncheck");
		thread.start();
	}

	// 다이얼로그 : ID 추가
	public void AddId(){
		setContentView(R.layout.popup_add_id);
		findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 다이얼로그 : progress
				ShowProgress();
				// db thread 설정
				ConnectDBThread thread = new ConnectDBThread("positioncheckdel");
				thread.start();
			}
		});
		findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// id is read from the field at click time and then used by the worker thread's
				// queries.
				id = ((EditText) findViewById(R.id.et_addid)).getText().toString();
				pw = "addBro";
				ShowProgress();
				ConnectDBThread thread = new ConnectDBThread("addid");
				thread.start();
			}
		});
	}

	// 다이얼로그 : ID 에러 메세지
	public void IdError(){
		setContentView(R.layout.popup_id_error);
		findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.tv_signup).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 SignId();
			}
		});
	}

	// 다이얼로그 : PASS 에러 메세지
	public void PassError(){
		setContentView(R.layout.popup_pass_error);
		findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	
	/**************************************
	 * 가입 진행에 대한 다이얼로그 설정
	 * *********************************/
	// 다이얼로그 : Id 중복 체크 에러 메세지
	public void SignIdError(){
		setContentView(R.layout.popup_sign_id_error);
		findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SignId();
			}
		});
	}
	
	public void SignIdError2(){
		setContentView(R.layout.popup_sign_id_error_2);
		findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SignId();
			}
		});
	}

	// 다이얼로그 : Id 중복 체크 창
	public void SignId(){
		setContentView(R.layout.popup_sign_id);
		EditText et = findViewById(R.id.et_signid);
		// Each inserted chunk of text is checked against filterAlphaNum, so characters outside its
		// allowed set are dropped as they are typed.
		et.setFilters(new InputFilter[] {filterAlphaNum});
		findViewById(R.id.ll_id_next).setOnClickListener(new View.OnClickListener() {	
			
			public void onClick(View v) {
				id = ((EditText) findViewById(R.id.et_signid)).getText().toString();
				// With an empty id the click does nothing and the dialog stays on this screen.
				if(id.length()>0){
					// 다이얼로그 : progress
					ShowProgress();
					// db thread 설정
					ConnectDBThread thread = new ConnectDBThread("check_id");
					thread.start();
				}
			}
		});
	}
	
	// 다이얼로그 : 비밀번호 에러 메세지
	public void SignPassError(){
		setContentView(R.layout.popup_sign_pass_error);
		findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SignPass();
			}
		});
	}

	// 다이얼로그 : 비밀번호 입력 창
	public void SignPass(){
		setContentView(R.layout.popup_sign_pass);
		((EditText) findViewById(R.id.et_signpass)).setText(pw);
		findViewById(R.id.ll_submit).setOnClickListener(new View.OnClickListener() {	
			
			public void onClick(View v) {
				pw = ((EditText) findViewById(R.id.et_signpass)).getText().toString();
				// Requires at least 7 characters: "abcdef" (6) shows SignPassError, while
				// "abcdefg" (7) goes on to create the account.
				if(pw.length()>6){
					// 다이얼로그 : progress
					ShowProgress();
					// db thread 설정
					ConnectDBThread thread = new ConnectDBThread("usermake");
					thread.start();
				}else{
					SignPassError();
				}
			}
		});
	}
	
	// 다이얼로그 : 탈퇴 확인 창
	public void Out(){
		setContentView(R.layout.popup_out);
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {	
			
			public void onClick(View v) {
				// Only sets the flag and closes; the work itself is left to whoever reads getMSG.
				msg = "deluser";
				dismiss();
			}
		});
		findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {	
			
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void MessageInput(String m){
		setContentView(R.layout.popup_massage_input);
		((EditText) findViewById(R.id.et_addmsg)).setText(m);
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {	
			
			public void onClick(View v) {
				msg = ((EditText) findViewById(R.id.et_addmsg)).getText().toString();
				dismiss();
			}
		});
		findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {	
			
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void FriendBan(){
		setContentView(R.layout.popup_friend_ban);
		// choice_number is 1-based, so the selected friend sits at index choice_number-1; ban is
		// the string "true" when blocked, and the label offers the opposite action.
		if(MainActivity.mFriendData.get(MainActivity.choice_number-1).getBan().equals("true")){
			((TextView) findViewById(R.id.tv_ban)).setText(c.getResources().getString(R.string.unblock));
		}else{
			((TextView) findViewById(R.id.tv_ban)).setText(c.getResources().getString(R.string.block));
		}
		findViewById(R.id.tv_ban).setOnClickListener(new View.OnClickListener() {	
			
			public void onClick(View v) {
				msg = "ban";
				// 다이얼로그 : progress
				ShowProgress();
				// db thread 설정
				ConnectDBThread thread = new ConnectDBThread("ban");
				thread.start();
			}
		});
		findViewById(R.id.tv_delfriend).setOnClickListener(new View.OnClickListener() {	
			
			public void onClick(View v) {
				msg = "delfriend";
				// 다이얼로그 : progress
				ShowProgress();
				// db thread 설정
				ConnectDBThread thread = new ConnectDBThread("delfriend");
				thread.start();
			}
		});
		findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {	
			
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public String getMSG(){
		return msg;
	}

	/**
	 * Runs the one network action named by mAddr; a key that matches no branch posts nothing, so
	 * the progress layout stays shown.
	 */
	class ConnectDBThread extends Thread {
		String mAddr = "";
		
		ConnectDBThread(String addr){
			mAddr = addr;
		}

		@Override
		public void run() {
			// Every branch replaces this object before sending anything, so this empty query is
			// never posted.
			DBconnect db = new DBconnect("");
			if(mAddr.equals("usermake")){
				// The id is checked again just before the insert, because it could have been taken
				// after check_id passed.
				db = new DBconnect("select count(*) as result from members where id=?", id);
				db.SendHttpPost();
				try {
					// 아이디 중복이 있을 때
					if(Integer.parseInt(db.getItems("result", 0))>0){ 
						handler.post(new Runnable() {

							public void run() {
								SignIdError();
							}
						});
						// 아이디 중복이 없을 때
					}else{ 
						db = new DBconnect("insert into members(id,pw,regid,reg_date) VALUES(?,?,?,NOW())", id, pw, GCMIntentService.regid);
						db.SendHttpPost();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								CommonToast toast = new CommonToast(getContext(),0);
								toast.showToast(c.getResources().getString(R.string.signupsuccese), Toast.LENGTH_SHORT);
								dismiss();
							}
						});
					}
				} catch (NumberFormatException | JSONException e) { // an answer that can't be read goes back a step
					e.printStackTrace();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							SignPass();
						}
					});
				}
			}else if(mAddr.equals("addid")){
				// 아이디 검색
				db = new DBconnect("select count(*) as result,member_srl from members where id=?", id);
				db.SendHttpPost();
				try {
					// Adding fails both when no member has that id and when the found member_srl
					// is the user's own, so nobody can add themselves.
					if(Integer.parseInt(db.getItems("result", 0))==0 || db.getItems("member_srl", 0).equals(MainActivity.member_srl)){ 
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// 아이디가 없음 에러 메세지 ( 아이디가 없거나 자기 자신이 추가됨 )
								AddIdError();
							}
						});
					// 아이디가 존재 && 자기 자신이 아님
					}else{
						String tmp = db.getItems("member_srl", 0);
						// Checks whether the user's own list already links to the found member.
						db = new DBconnect("select count(*) as result from friends where I_member_srl=? and U_member_srl=?", MainActivity.member_srl, tmp); // 친구리스트중에 찾고자 하는 아이디가 있는지 검색
						db.SendHttpPost();
						if(Integer.parseInt(db.getItems("result", 0))>0){ 
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									// 이미 추가된 아이디 에러 메세지
									AddIdError2();
								}
							});
						}else{ 
							// 팜원이 꽉차있는지 검색
							db = new DBconnect("select position from friends where I_member_srl=? order by position", tmp);
							// The count returned by SendHttpPost is used as the number of rows in
							// the other member's list; 7 or more counts as full.
							int count = db.SendHttpPost();
							if(count<7){ // 팜원이 꽉차있지 않음
								// Finds the lowest free slot in the other member's list by walking
								// its positions in ascending order: with rows 1, 2 and 4, position
								// goes from 1 to 2 to 3, then 4 does not match, so the new row
								// takes slot 3.
								int position = 1;
								for(int i=0;i<count;i++){
									if(position==Integer.parseInt(db.getItems("position", i))){ 
										position += 1;
									}
								}
								// Two rows are written, one per direction: the user's row takes
								// the slot they selected (choice_number), and the other member's
								// row takes the free slot found above.
								db = new DBconnect("insert into friends(I_member_srl,U_member_srl,position,reg_date) VALUES(?,?,?,NOW())", MainActivity.member_srl, tmp, MainActivity.choice_number);
								db.SendHttpPost();
								db.setQuery("insert into friends(U_member_srl,I_member_srl,position,reg_date) VALUES(?,?,?,NOW())", MainActivity.member_srl, tmp, position);
								db.SendHttpPost();
								// Removes the placeholder row that positioncheck inserted, now
								// that a real row holds the slot.
								db.setQuery("delete from friends where I_member_srl=? and U_member_srl=0", MainActivity.member_srl);
								db.SendHttpPost();
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										// 추가됐다고 메세지
										msg = "addok";
										dismiss();
									}
								});
							}else{ 
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										// 팜원이 꽉 차있다는 메세지
										AddIdErrorFriend(1);
									}
								});
							
							}
						}
					}
				} catch (NumberFormatException | JSONException e) { // an answer that can't be read goes back a step
					e.printStackTrace();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							AddId();
						}
					});
				}
			}else if(mAddr.equals("check_id")){
				db = new DBconnect("select count(*) as result,member_srl from members where id=?", id);
				db.SendHttpPost();
				try {
					// This branch only checks the id; the insert waits until SignPass has
					// collected a password.
					if(Integer.parseInt(db.getItems("result", 0))>0){ // 아이디 중복이 있을 때
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// 아이디 중복 에러 메세지
								SignIdError();
							}
						});
					}else{
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								SignPass();
							}
						});
					}
				} catch (NumberFormatException | JSONException e) { // an answer that can't be read goes back a step
					e.printStackTrace();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							SignId();
						}
					});
				}
			}else if(mAddr.equals("ban")){
				String tmp;
				// Writes the opposite of the friend's current ban value.
				if(MainActivity.mFriendData.get(MainActivity.choice_number-1).getBan().equals("true")){ // 이미 차단 되있는 경우
					tmp = "false";
				}else{
					tmp = "true";
				}
				// The friend's member_srl is looked up in members from the id that getName returns
				// for the selected list entry.
				db = new DBconnect("UPDATE friends SET ban=? WHERE I_member_srl=? and U_member_srl=(select member_srl from members where id=?)", tmp, MainActivity.member_srl, MainActivity.mFriendData.get(MainActivity.choice_number-1).getName());
				db.SendHttpPost();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						dismiss();
					}
				});
			}else if(mAddr.equals("delfriend")){
				db = new DBconnect("delete from friends where I_member_srl=? and U_member_srl=(select member_srl from members where id=?)", MainActivity.member_srl, MainActivity.mFriendData.get(MainActivity.choice_number-1).getName());
				db.SendHttpPost();
				// Also deletes the reverse row, so the link disappears from both members' lists.
				db = new DBconnect("delete from friends where U_member_srl=? and I_member_srl=(select member_srl from members where id=?)", MainActivity.member_srl, MainActivity.mFriendData.get(MainActivity.choice_number-1).getName());
				db.SendHttpPost();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						dismiss();
					}
				});
			}else if(mAddr.equals("positioncheck")){
				db = new DBconnect("select count(*) as count from friends where I_member_srl=? and position=?", MainActivity.member_srl, MainActivity.choice_number);
				db.SendHttpPost();
				try {
					// A row already at this slot means it is taken, so the dialog closes with
					// "addok" and the add screen is skipped.
					if(Integer.parseInt(db.getItems("count", 0))>0){ // 자리가 이미 존재함
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								msg = "addok";
								dismiss();
							}
						});
					}else{ // 자리가 비어있음
						// Inserts a row with U_member_srl 0 to hold the slot while the user types
						// an id; a successful addid or positioncheckdel deletes it.
						db = new DBconnect("insert into friends(I_member_srl,U_member_srl,position,reg_date) VALUES(?,0,?,NOW())", MainActivity.member_srl, MainActivity.choice_number);
						db.SendHttpPost();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								AddId();
							}
						});
					}
				} catch (NumberFormatException | JSONException e) { // an answer that can't be read closes the dialog
					e.printStackTrace();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							dismiss();
						}
					});
				}
			}else if(mAddr.equals("positioncheckdel")){
				db = new DBconnect("delete from friends where I_member_srl=? and U_member_srl=0", MainActivity.member_srl);
				db.SendHttpPost();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						dismiss();
					}
				});
			}
		}
	}
	
	protected InputFilter filterAlphaNum = new InputFilter() {
		// 입력 정규식 필터 생성
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Returning "" rejects the whole inserted chunk, and null accepts it unchanged. An
			// empty source, as sent when text is deleted, fails the + and returns "", which still
			// lets the deletion through.
			Pattern ps = Pattern
					.compile("^[\uac00-\ud7a3\u3131-\u314e\u00b7\u314f-\u3163\u318d\u119e\u11a2\u2025a-zA-Z0-9]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			} else {
				return null;
			}
		}
	};
}
