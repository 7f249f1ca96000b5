/*
 * Handles GCM callbacks for the app. A new registration id is kept in the static regid and, when
 * MainActivity.member_srl is non-empty or an unregistration came first, written to that member's
 * row by UpdateRegIdThread. Incoming receive messages become status-bar notifications only while
 * the "logout" preference is "false", with an icon picked by the message's position and sound and
 * vibration when MainActivity.SoundOnOff is set.
 */
package com.selvira.heybropart1;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.selvira.gninefile.DBconnect;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String TAG = "GCM";
	/**
	 * Set by onRegistered and read by UpdateRegIdThread, which uploads whatever value is current
	 * when it runs.
	 */
	static String regid;

	public static String on_off = "agree";


	public GCMIntentService() {
		super(SENDER_ID);

	}

	/**
	 * Static counter giving each notification its own request code and id.
	 */
	static int notifyId = 0;

	/**
	 * Method called on device registered
	 * 
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		if(!registrationId.equals("") || registrationId!=null){
			regid = registrationId;
			Log.w(TAG, "onRegistered!! " + registrationId);
			// member_srl must be non-null here; an empty value skips the upload.
			if(!MainActivity.member_srl.equals("")){
				UpdateRegIdThread thread=new UpdateRegIdThread("");
				thread.start();
			}
		}
		// Set by onUnregistered, so the first registration after an unregistration uploads the new
		// id even when member_srl is empty.
		if(flag_unregid){
			flag_unregid=false;
			UpdateRegIdThread thread=new UpdateRegIdThread("");
			thread.start();
		}
	}
	
	class UpdateRegIdThread extends Thread {
	    String mAddr;                                                                                              
	    UpdateRegIdThread(String addr) {
	        mAddr= addr;                                                                                           
	    }                                                                                                          
	    @Override                                                                                                  
	    public void run(){                                                                                         
	    	
	    	// Runs on its own thread because DBconnect does network I/O; the row count it returns
	    	// is ignored.
	    	DBconnect db = new DBconnect("UPDATE members SET regid =? WHERE member_srl=?", regid, MainActivity.member_srl);
	    	db.SendHttpPost();
	    														
	     }                                                                                                          
	                                                                                                               
	}   

	boolean flag_unregid=false;
	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.w(TAG, "onUnregistered!! " + registrationId);
		flag_unregid=true;
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		// Only the GCM receive action is shown; other intents are ignored.
		if (intent.getAction().equals(
				"com.google.android.c2dm.intent.RECEIVE")) {
			
			showMessage(context,intent);
		}
	}

	/**
	 * Method called on Error
	 * */
	@Override
	protected void onError(Context context, String errorId) {
		Log.w(TAG, "onError!! " + errorId);
	}

	@SuppressWarnings("deprecation")
	private void showMessage(Context context, Intent intent) {
		
		// The default "" means a missing "logout" key shows nothing; only the exact string "false"
		// lets a notification through.
		SharedPreferences mySharedPreferences = getSharedPreferences("HEYBROData",Context.MODE_PRIVATE);
		   String setting = mySharedPreferences.getString("logout", "");
		   
		if(setting.equals("false")) {
			String title = intent.getStringExtra("title");
			String msg = intent.getStringExtra("msg");
			String ticker = intent.getStringExtra("ticker");
			String position = intent.getStringExtra("position");

			NotificationManager notificationManager;
			Intent notificationIntent;
			PendingIntent pendingIntent;
			
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Tapping the notification opens the app's launcher activity; NEW_TASK is needed
			// because the start comes from a service context.
			notificationIntent = new Intent(context.getPackageManager().getLaunchIntentForPackage(getPackageName()));
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// notifyId++ passes the old value as request code and the notify call below uses the
			// new one: the first message uses request code 0 and id 1. Distinct ids keep earlier
			// notifications on screen instead of replacing them.
			pendingIntent = PendingIntent.getActivity(context, notifyId++,
					notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			Notification notification = new Notification();
			
			// position must be a numeric string or parseInt throws; values outside 1..7 leave the
			// icon unset.
			switch (Integer.parseInt(position)) {
			case 1:
				notification.icon = R.drawable.icon_status_bar_bulldog;
				break;
			case 2:
				notification.icon = R.drawable.icon_status_bar_giraffe;
				break;
			case 3:
				notification.icon = R.drawable.icon_status_bar_hippo;
				break;
			case 4:
				notification.icon = R.drawable.icon_status_bar_kitty;
				break;
			case 5:
				notification.icon = R.drawable.icon_status_bar_panda;
				break;
			case 6:
				notification.icon = R.drawable.icon_status_bar_parrot;
				break;
			case 7:
				notification.icon = R.drawable.icon_status_bar_rabbit;
				break;
			default:
				break;
			}
			
			notification.tickerText =ticker;
			notification.when = System.currentTimeMillis();
			if(MainActivity.SoundOnOff){
				notification.vibrate = new long[] {500, 100, 500, 100};//500 진동, 100 휴지, 500 진동...
				
				// Resource URI of the raw bark sound in this package.
				notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bark);
			}
			
			notification.flags = Notification.FLAG_AUTO_CANCEL; //눌렀을때 notification이 사라지게 하는것
			notification.number+=1; //이 notification이 발생시킬 이벤트의 갯수
			
			notification.setLatestEventInfo(context, title, msg,
					pendingIntent);
			notificationManager.notify(notifyId, notification);
		}
		
	}
}
