/*
 * Handles Google Cloud Messaging callbacks. onMessage copies the "msg", "action" and "value"
 * extras into static fields, posts a status-bar notification and rebroadcasts the fields as a list
 * under Common.ID_PushMessage. onRegistered forwards a non-empty registration ID under
 * Common.ID_DeviceRegistered. The error and unregister callbacks only log. The static fields are
 * shared by all instances and are overwritten by each message.
 */
package com.selronix.sc002;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;

public class GCMIntentService extends GCMBaseIntentService {
	
	static String TAG = null;
	
	static String msg = null;
	static String action = null;
	static String value = null;

	public GCMIntentService() {
		
		// Needs MainActivity.mContext to already hold a MainActivity for its sender number. Only
		// this constructor assigns TAG.
		super(((MainActivity) MainActivity.mContext).project_number);
		TAG = "DEBUG";
		
	}
	
	public GCMIntentService(String sender) {
		
		super(sender);
		
	}

	//=========================================================
	// when message is received
	//=========================================================
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		Bundle extras = intent.getExtras();
		msg = ""; action = ""; value = ""; // 이번 메세지에 없는 키는 비움
		
		for(String key : extras.keySet()){
			
			// This local shadows the static field, which is why the static one is written below
			// through the class name.
			String value = extras.get(key).toString();
			
			if (key.equals("msg")) {
				msg = value;
			}
			if (key.equals("action")) {
				action = value;
			}
			if (key.equals("value")) {
				GCMIntentService.value = value;
			}
			
		}
		
		// If the message had no "msg" extra, the notification text is the empty string left by the
		// reset above.
		generateNotification(context, msg);
		
		Intent messageIntent = new Intent(Common.ID_PushMessage);
		ArrayList<String> messageList = new ArrayList<String>();
		messageList.add(msg);
		// msg is always first, and action and value are appended only when non-empty. For example,
		// msg "Hi", no action and value "7" give ["Hi", "7"].
		if(!"".equals(action)){
			messageList.add(action);
		}
		if(!"".equals(value)){
			messageList.add(value);
		}
		messageIntent.putExtra("MSG", messageList);
		sendBroadcast(messageIntent);
		
	}
	
	//==========================================================
	// error
	//==========================================================
	@Override
	protected void onError(Context context, String errorId) {
		
		Log.d(TAG, "onError. errorId : " + errorId);
		
	}

	//==========================================================
	// registered
	//==========================================================
	@Override
	public void onRegistered(Context context, String regId) {
		// Null or empty IDs are dropped without a broadcast.
		if(regId != null && !regId.equals("")){
			
			Intent intent = new Intent(Common.ID_DeviceRegistered);
			intent.putExtra("REG_ID", regId);
			sendBroadcast(intent);
			
		}
		
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		
		Log.d(TAG, "onUnregistered. regId : " + regId);
		
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		
		Log.d(TAG, "onRecoverableError. errorId : " + errorId);
		// Leaves the retry decision to the base service.
		return super.onRecoverableError(context, errorId);
		
	}
	
	private static void generateNotification(Context context, String message) {
		
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		
		// With this pair of flags, an existing MainActivity is brought to the front instead of
		// stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		notification.setLatestEventInfo(context, title, message, intent);
		
		if (Common.PUSH_VIBRATE) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (Common.PUSH_SOUND) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		// Tapping the notification removes it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// Because the ID is always 0, each new push replaces the previous notification instead of
		// adding another one.
		notificationManager.notify(0, notification);
		
	}
	
}
