/*
 * Drives app startup and login. A loading dialog shows while a background thread reads the store
 * page and compares its version with the installed one. Then the first-run guide, the saved sound
 * setting and the saved auto-login decide whether to check credentials at once or show the
 * start-up screen. ConnectDBThread does each server step off the main thread and hands results
 * back through runOnUiThread, chaining a credential check into a friends-list load that ends in
 * LoginCheckResult. Static id, member_srl, SoundOnOff and mFriendData are shared with the
 * fragments, and BackFlag tells onBackPressed which screen is up.
 */
package com.selvira.heybropart1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvira.gninefile.DBconnect;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONException;

public class MainActivity extends Activity implements FriendsFragment.OnChangeFragmentListener,
		MSGFragment.OnChangeFragmentListener, OptionFragment.OnChangeFragmentListener,
		IndexFragment.OnChangeFragmentListener{

	/**
	 * Friend list kept as a static; the "init" step empties and refills it on a worker thread, so
	 * a repeat login does not add duplicates.
	 */
	public static ArrayList<FriendData> mFriendData=new ArrayList<FriendData>();
	String pw="";
	/**
	 * Login id, read by OptionFragment for the invite text and name label; set from the login form
	 * or the saved prefs before each check.
	 */
	static String id="";
	/**
	 * Starts true; the login screen toggle flips it, and LoginCheckResult either saves or wipes
	 * the stored id and password depending on it.
	 */
	boolean AutologinFlag=true;
	/**
	 * Server key of the logged-in member, set by a successful check and used as the parameter of
	 * the friends and log-out queries.
	 */
	static String member_srl="";
	/**
	 * Mirrors the "sound" preference: only the stored string "false" turns it off, so a missing
	 * key means on.
	 */
	static boolean SoundOnOff=true;
	FragmentManager fm;
	Fragment fragment;
	static int choice_number;
	/**
	 * Current HeyBroDialog; PopupDialog replaces it on each call, so ResultVersionCheck and mTimer
	 * dismiss whichever dialog was shown last.
	 */
	HeyBroDialog dialog;
	Window window;
	ViewGroup.LayoutParams params; 
	ConnectDBThread thread;
	boolean check_id;
	/**
	 * Screen marker for onBackPressed: 1 on the login form, 4 on the message or option fragment, 0
	 * otherwise.
	 */
	int BackFlag=0;
	String appVersion;
	int time=0;
	/**
	 * Set by the version thread only when the first differing number is larger in the store than
	 * in the installed version; stays false when nothing could be compared.
	 */
	boolean NewVersion=false;
	// Counts ticks of about 10 ms and moves on to the startup screen once past 300 ticks
	Handler mTimer=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				Thread.sleep(10);
				// Time only grows in the else branch, so after 301 ticks it is 301, the loading
				// dialog is dismissed and GoStartup runs once, and no further message is sent,
				// ending the loop.
				if(time>300&&time<1000){
					dialog.dismiss();
					GoStartup();
				}else{
					time++;
					// Each tick queues the next one to itself.
					mTimer.sendEmptyMessage(0);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features can only be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		// Read before the version thread starts, because that thread tokenizes this string.
		appVersion=getVersionName(this);
		LogoLoading();
		
	}
	
	/**
	 * Ends either in ResultVersionCheck via runOnUiThread or, when the page or version cannot be
	 * read, in mTimer's delayed GoStartup.
	 */
	public void VersionCheck(){
		thread=new ConnectDBThread("version");
		thread.start();
		
	}
	
	/**
	 * Opens the store listing for this app's own package through the market: URI scheme.
	 */
	void goMarket(){
		   String pakName = getPackageName();
		   Intent marketIntent = new Intent(Intent.ACTION_VIEW, 
		   Uri.parse("market://details?id="+pakName));
		   startActivity(marketIntent);
	}
	/**
	 * Closes the loading dialog, then either asks to update or goes on to GoStartup. In the
	 * prompt, OK opens the store and Cancel ends the process, so neither button continues startup.
	 */
	public void ResultVersionCheck(){
		dialog.dismiss();
		if(NewVersion){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					goMarket();
				}
			};
			builder.setPositiveButton("OK", listener);
			DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						
						ExitProcess();
					
					
				}
			};
			builder.setNegativeButton("Cancel",listener2);
			builder.setTitle(getResources().getString(R.string.newversion));
			builder.setMessage(getResources().getString(R.string.newversionmsg));
			// This local shadows the field, so the dialog field still refers to the loading
			// dialog.
			Dialog dialog = builder.create();
			dialog.show();
		}else{
			
			GoStartup();
		}
	}
	
	/**
	 * Returns the installed versionName, or null when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
	    String strVersion = null;
	    
	    try {
	        PackageInfo objPackageInfo
	                = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        strVersion = String.valueOf(objPackageInfo.versionName);
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    
	    return strVersion;
	}
	/**
	 * Shows the loading dialog before the version thread starts, so the dialog field is set by the
	 * time ResultVersionCheck or mTimer dismiss it.
	 */
	public void LogoLoading(){
		PopupDialog("loading");
		VersionCheck(); 
	
	}
	
	/**
	 * First run (marked by first=1) opens Guide once. The sound setting is then loaded, and a
	 * saved auto-login re-checks the stored id and password in the background; otherwise the
	 * start-up screen waits for a manual choice.
	 */
	public void GoStartup(){
		SharedPreferences prfs=getSharedPreferences("HEYBROData", Activity.MODE_PRIVATE);
		String first=prfs.getString("first", "");
		// Any value but "1", including the empty default, counts as first run.
		if(!first.equals("1")){
			Intent intent=new Intent(this,Guide.class);
			startActivity(intent);
			SharedPreferences.Editor editor=prfs.edit();
			editor.putString("first", "1");
			editor.commit();
		}
		String sound=prfs.getString("sound", "");
		if(sound.equals("false")){
			SoundOnOff=false;
		}else{
			SoundOnOff=true;
		}
		String broauto=prfs.getString("broauto", "");
		// Only the exact string "true" enables auto-login; AutologinFlag is set so
		// LoginCheckResult keeps the stored credentials.
		if(broauto.equals("true")){
			AutologinFlag=true;
			id=prfs.getString("broid", "");
			pw=prfs.getString("bropw", "");
			thread=new ConnectDBThread("check");
			thread.start();
		}else{
			setContentView(R.layout.start_up); 
		}
		
	}
	
	/**
	 * Registers for push messages, unregistering first when an id is already stored, so each call
	 * asks for a fresh registration.
	 */
	public void StartGCM(){
		final String regId = GCMRegistrar.getRegistrationId(this);
		
		if (regId.equals("") || regId==null) {GCMRegistrar.register(this, GCMIntentService.SENDER_ID);}
		else {
		GCMRegistrar.unregister(this);
		GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
		
		}
	}
	
	/**
	 * Click handler for the start-up and login views, dispatching on the view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_autologin:
			// Toggles auto-login and shows the state by text colour: yellow when on, white when
			// off.
			if(AutologinFlag){
				AutologinFlag=false;
				TextView tv1=findViewById(R.id.tv_autologin);
				tv1.setTextColor(Color.WHITE);
			}else{
				AutologinFlag=true;
				TextView tv1=findViewById(R.id.tv_autologin);
				tv1.setTextColor(Color.YELLOW);
			}
			break;
		case R.id.ll_login_check:
			id=((EditText)findViewById(R.id.et_id)).getText().toString();
			pw=((EditText)findViewById(R.id.et_pw)).getText().toString();
			// Hides the keyboard for both fields before the network check starts.
			DownKeyboard(findViewById(R.id.et_id));
			DownKeyboard(findViewById(R.id.et_pw));
			// With auto-login off, the success path in ConnectDBThread calls StartGCM a second
			// time.
			StartGCM();
			thread=new ConnectDBThread("check");
			thread.start();
			
			break;
		case R.id.ll_guide:
			Intent intent=new Intent(this,Guide.class);
			startActivity(intent);
			break;
		case R.id.ll_join:
			StartGCM();
			PopupDialog("signid");
			break;
		case R.id.ll_login:
			// BackFlag 1 lets Back return from the login form to the start-up screen.
			BackFlag=1;
			Login();
			break;
		}
	}
	
	public void Login(){
		setContentView(R.layout.login);
	}
	/**
	 * Fetches a URL as text, keeping each line with a trailing newline; any non-200 response or
	 * exception yields an empty string, which the version branch treats as too short. Does
	 * blocking network I/O, so it runs on ConnectDBThread.
	 */
	String getUrl2HtmlCode(String htmlAddr){
		
		StringBuilder html = new StringBuilder();
		try{
			URL url = new URL(htmlAddr);
			
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			if(conn == null) return "";
			// Limits only the connect phase to 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setUseCaches(false);
			if(conn.getResponseCode() == 200){
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));			
				while(true){
					String line = br.readLine();
					if(line == null) break;
					html.append(line + '\n');
				}
				br.close();
			}
			conn.disconnect();
		}catch (Exception e) { }
		return html.toString();
	}
	/**
	 * Runs one server step chosen by mAddr ("check", "updatelogout", "init" or "version") and
	 * posts any UI follow-up with runOnUiThread, since views may only be touched on the main
	 * thread.
	 */
	class ConnectDBThread extends Thread{
		String mAddr;
		
		
		ConnectDBThread(String addr){
			mAddr=addr;
		}
		@Override
		public void run() {

		// Empty connection that the non-check branches reuse through setQuery; the check branch
		// replaces it.
		DBconnect db = new DBconnect("");
		if(mAddr.equals("check")){
		// the server compares the password, so the stored one never leaves it
	    db =new DBconnect("select member_srl,BINARY pw=? as pw_ok from members where id=?", pw, id);

		    // Number of rows returned; zero means no member has that id.
		    int count=db.SendHttpPost();
			
			  try {
				
				if(count>0){
					// pw_ok comes back as "1" only when the binary compare matches, so case must
					// match exactly.
					if(db.getItems("pw_ok", 0).equals("1")){
						check_id=true;
						member_srl=db.getItems("member_srl", 0);
						
						// Chains straight into the "init" step to load friends; that thread runs
						// its own queries in the background.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(!AutologinFlag) StartGCM();
								ConnectDBThread thread=new ConnectDBThread("init");
								thread.start();
								
							}
						});
				
						
					}else{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								PopupDialog("passerror");
								
							}
						});
						
						
					}
				}else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The id-error dialog's dismiss listener returns to the start-up
							// screen.
							PopupDialog("iderror");
							
						}
					});
					
				}
				
		    } catch (JSONException e) {
				
		    
				e.printStackTrace();
			}
			  
		}else if(mAddr.equals("updatelogout")){
			// Blanks the member's push registration id on the server; no UI follows.
			db.setQuery("UPDATE members SET regid ='' WHERE member_srl=?", member_srl);
			db.SendHttpPost();
		}else if(mAddr.equals("init")){
			// Emptied first so each login replaces the list rather than appending to it.
			mFriendData.removeAll(mFriendData);
			// Rows come ordered by position; each becomes a FriendData of the friend's srl, ban,
			// id and position.
			db.setQuery("select * from friends left join members "+ 
					 "on members.member_srl=friends.U_member_srl where friends.I_member_srl=? order by position", member_srl);
			   int count=db.SendHttpPost();
			   
			   
			   if(count>0){
			      
			       try {
			         for(int i=0;i<count;i++){
			     
			        	  mFriendData.add(new FriendData(db.getItems("U_member_srl",i),
			   					  db.getItems("ban",i), 
			   			    	  db.getItems("id",i),
			   			    	  db.getItems("position", i)));
			         }
			   	} catch (JSONException e) {
			   		e.printStackTrace();
			   	}
			        	   
			   }
			   // Runs even when the list was empty, removing this member's rows that point at
			   // member 0.
			   db=new DBconnect("delete from friends where I_member_srl=? and U_member_srl=0", member_srl);
			   db.SendHttpPost();
			// LoginCheckResult runs only after this, so mFriendData is filled before the main
			// layout is set.
			runOnUiThread(new Runnable() {
				
				public void run() {
					
					LoginCheckResult();
					
				}
			});
			   
		}else if(mAddr.equals("version")){
			// Store page for this package; the base URL can be overridden by the heybro.store
			// system property.
			String HTML_SOURCE = getUrl2HtmlCode(System.getProperty("heybro.store", "https://play.google.com/store/apps/details?id=")+MainActivity.this.getPackageName());
			String sstr = "";
			String eend = "";
			String mVer = "0.0.0";
			
			// Short or empty page: falls back to mTimer, which continues startup after its ticks
			// instead of asking about versions.
			if(HTML_SOURCE == null || HTML_SOURCE.length() < 10) { mTimer.sendEmptyMessage(0); return; }
			
			sstr = "softwareVersion\">";
			eend = "<";
			int idx = HTML_SOURCE.indexOf(sstr);
			if(idx != -1){
				// Takes up to 100 characters after the marker and cuts at the next '<'; a page
				// holding softwareVersion">  1.2.3 </div> gives "1.2.3".
				mVer = HTML_SOURCE.substring(sstr.length()+idx, sstr.length()+idx+100);
				idx = mVer.indexOf(eend);
				mVer = mVer.substring(0, idx);
				mVer = mVer.trim();				
			}
		
			// Empty version text also takes the timed path.
			if(mVer.length() < 1) { mTimer.sendEmptyMessage(0); return; }
			
			// Compares dotted parts left to right until one differs or either side runs out. Store
			// 1.3.0 against app 1.2.9 stops at 3 > 2 and sets NewVersion, while 1.2 against 1.2.5
			// runs out equal and leaves it false.
			StringTokenizer st_market = new StringTokenizer(mVer, ".");
			StringTokenizer st_app = new StringTokenizer(appVersion, ".");
			
			try{
			while(true){
				if(st_market.hasMoreElements() == false || st_app.hasMoreElements() == false) break;
				int n1 = Integer.valueOf(st_market.nextToken()).intValue();
				int n2 = Integer.valueOf(st_app.nextToken()).intValue();
				
				if(n1 != n2){
					NewVersion=n1 > n2;
					break;
				}
			}
			}catch (NumberFormatException e) { e.printStackTrace(); } // a version that is not all numbers asks nothing
			
			 // Reached whether or not a newer version was found, so ResultVersionCheck chooses
			 // between the update prompt and GoStartup.
			 runOnUiThread(new Runnable() {
					public void run() {
						
						ResultVersionCheck();
			}});
		
		}
		
		}
	}
	
	public void DownKeyboard(EditText et){
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

    /**
     * Builds a full-screen HeyBroDialog with a transparent background for the given choice; an
     * unknown choice shows it with no setup call. The new dialog replaces the field.
     */
    public void PopupDialog(final String choice){
    	
    	System.out.println("START SIGN IN");
    	dialog=new HeyBroDialog(MainActivity.this);
    	if(choice.equals("iderror")){
    		dialog.AddIdError();
    	}else if(choice.equals("passerror")){
    		dialog.PassError();
    	}else if(choice.equals("signid")){
    		dialog.SignId();
    	}else if(choice.equals("loading")){
    		dialog.ShowProgress();
    	}
    	window=dialog.getWindow();
    	window.setGravity(Gravity.CENTER);
      	params=dialog.getWindow().getAttributes();
      	params.width=ViewGroup.LayoutParams.MATCH_PARENT;
  		params.height=ViewGroup.LayoutParams.MATCH_PARENT;
  		dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams)params);
  		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void    onDismiss(DialogInterface arg0) {
			
				// Only the id-error dialog returns to the start-up screen when closed; the others
				// leave the current layout.
				if(choice.equals("iderror")){
					
					setContentView(R.layout.start_up);
				}
				
			}
		});
    	dialog.show();
    	
    	
    }

    /**
     * Final login step on the main thread: reloads the sound setting, stores or wipes the saved
     * credentials according to AutologinFlag, and sets logout to false. Then it shows the main
     * layout with a fresh FriendsFragment.
     */
    public void LoginCheckResult(){
    	SharedPreferences prfs=getSharedPreferences("HEYBROData",Activity.MODE_PRIVATE);
    	String sound=prfs.getString("sound", "");
    	if(sound.equals("false")){
			SoundOnOff=false;
		}else{
			SoundOnOff=true;
		}
    	SharedPreferences.Editor editor=prfs.edit();
    	if(AutologinFlag){
    		editor.putString("broauto", "true");
    		editor.putString("broid", id);
        	editor.putString("bropw", pw);
        	editor.commit();
    	}else{
    		editor.putString("broauto", "false");
    		editor.putString("broid", "");
        	editor.putString("bropw", "");
        	editor.commit();
    	}
    	editor.putString("logout", "false");
    	editor.commit();
		setContentView(R.layout.activity_main);

		fm=getFragmentManager();
		fragment=fm.findFragmentById(R.id.frame);
		// Adds on the first login and replaces on later ones, so only one fragment sits in the
		// frame.
		if(fragment==null){
		FragmentTransaction tr=fm.beginTransaction();
		FriendsFragment tf=new FriendsFragment();
		tr.add(R.id.frame, tf, "index");
		tr.commit();
		}else{
			FragmentTransaction tr=fm.beginTransaction();
	    	FriendsFragment tf=new FriendsFragment();
	    	tr.replace(R.id.frame, tf, "index");
	    	tr.commit();
		}
		// Main screen, so Back takes the default branch.
		BackFlag=0;
    	
    }
    
    /**
     * Sends the task to the back and then kills this process; called when the update prompt is
     * cancelled.
     */
    public void ExitProcess(){
    	moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        
    }
   @Override
   public void onBackPressed() {
    	// Case 1 returns from login to start-up and case 4 from a sub-fragment to friends.
    	// Otherwise, with auto-login off and an id set, the push id is cleared on the server
    	// before normal back handling.
    	switch (BackFlag) {
		case 1:
			setContentView(R.layout.start_up);
			BackFlag=0;
			break;
		case 4:
			BackFlag=0;
			onChangeFragment("friend");
			break;
		default:
			if(!AutologinFlag&&id.length()>0){
			ConnectDBThread thread=new ConnectDBThread("updatelogout");
			thread.start();
			}
			super.onBackPressed();
			break;
		}
		
	}
    @Override
	public void onChangeFragment(String name) {
		fm=getFragmentManager();
		fragment=fm.findFragmentById(R.id.frame);
		switch (name) {
		case "friend":
			BackFlag=0;
			FragmentTransaction tr=fm.beginTransaction();
			FriendsFragment ff=new FriendsFragment();
			
			tr.replace(R.id.frame, ff, "friends");
			tr.commit();
			break;
		case "msg":
			BackFlag=4;
			FragmentTransaction tr2=fm.beginTransaction();
			MSGFragment mf=new MSGFragment();
			
			tr2.replace(R.id.frame, mf, "msg");
			
			tr2.commit();
			break;
		case "option":
			BackFlag=4;
			FragmentTransaction tr3=fm.beginTransaction();
			OptionFragment of=new OptionFragment();
			
			tr3.replace(R.id.frame, of, "option");
			tr3.commit();
			break;
		case "logout":
			BackFlag=0;
			
		    FragmentTransaction tr4=fm.beginTransaction();
		    
			// Removes the current fragment, shows start-up and wipes the saved credentials; with
			// AutologinFlag false, a later default Back also clears the push id if id is still
			// set.
			tr4.remove(fragment);
			tr4.commit();
			setContentView(R.layout.start_up);
			
			SharedPreferences prfs=getSharedPreferences("HEYBROData",Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor=prfs.edit();
			AutologinFlag=false;
			
			editor.putString("broauto", "false");
		    editor.putString("broid", "");
		   	editor.putString("bropw", "");
		   	editor.commit();
		     
			break;
		

		default:
			break;
		}
		
	}
	
	
}
