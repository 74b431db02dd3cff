/*
 * Holds app-wide static state: the server addresses, the broadcast action names used for push
 * events, the device details sent with registration, and the notification switches. setInfo fills
 * the device fields from the telephony service, secure settings and android.os.Build. It must run
 * after MainActivity.mpackageinfo is set. Other classes read these fields directly, and
 * GCMIntentService reads the push switches each time it builds a notification.
 */
package com.selronix.sc002;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class Common {

	//--------------------------
	// 개발모드
	//--------------------------
	public static final Boolean DEV = true;
	
	public static final String NOTIFICATION_SERVER_ADDRESS = "http://site.example/APP/auto_register.php";
	public static final String ERROR_404_URL = "file:///android_asset/www/error.html";
	public static final String BASE_URL = "http://site.example";
	public static final String HOST = "site.example";
	
	//--------------------------
	// 구글푸시
	//--------------------------
	public static String REG_ID = null;
	
	/**
	 * Intent actions that GCMIntentService broadcasts: DeviceRegistered carries the extra
	 * "REG_ID", and PushMessage carries "MSG" as a string list.
	 */
	public static final String ID_DeviceRegistered = "com.selronix.sc002.DeviceRegistered";
	public static final String ID_PushMessage = "com.selronix.sc002.PushMessage";
	
	//--------------------------
	// 로그
	//--------------------------
	public static final String TAG = "DEBUG";
	public static final String TAG_MESSAGE = "MESSENGER";
	
	//--------------------------
	// 단말정보
	//--------------------------
	public static String TEMP_MESSAGE = null;
	public static String DEVICE_ID = null;
	public static String APP_VERSION = null;
	public static String OS = "android";
	public static String DEVICE_NAME = null;
	public static String DEVICE_MODEL = null;
	public static String DEVICE_VERSION = null;
	public static String PHONE_NUMBER = "000-0000-0000";
	
	//--------------------------
	// 알림
	//--------------------------
	public static Boolean PUSH_ALERT = true;
	/**
	 * Read on every generateNotification call, so a change applies only to notifications posted
	 * afterwards.
	 */
	public static Boolean PUSH_VIBRATE = true;
	public static Boolean PUSH_SOUND = true;
	
	
	//--------------------------
	// 단말 정보 설정
	//--------------------------
	public static void setInfo(MainActivity activity){
		
		TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		// Prefixing "" turns a null result into the text "null", so the hashCode calls below
		// always have a string to work on.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The same three inputs always yield the same UUID. The high 64 bits come from the
		// androidId hash, and the low 64 bits pack the device hash above the serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		DEVICE_ID = deviceUuid.toString();

		TelephonyManager telManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Replaces the default number with whatever the telephony service reports.
		PHONE_NUMBER = telManager.getLine1Number();
		
		int sdkVersionInt = android.os.Build.VERSION.SDK_INT;
		DEVICE_VERSION = String.valueOf(sdkVersionInt);

		DEVICE_MODEL = android.os.Build.MODEL;
		DEVICE_NAME = android.os.Build.MANUFACTURER;
		// Throws NullPointerException if MainActivity.mpackageinfo is still null, so the package
		// info must be loaded first.
		APP_VERSION = MainActivity.mpackageinfo.versionName;
		
	}
	
	
}
