// Stand-in for the GCM client library's GCMBaseIntentService (the library is not served here): hands
// REGISTRATION intents to onRegistered (keeping the id for GCMRegistrar.getRegistrationId) or onError, and
// RECEIVE intents to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Hands REGISTRATION intents to onError or onRegistered, and RECEIVE intents to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			String regId = intent.getStringExtra("registration_id");
			// Unlike the GCM library, this stub never calls onUnregistered or onRecoverableError.
			if (error != null) {
				onError(context, error);
			} else if (regId != null) {
				getSharedPreferences(GCMRegistrar.PREFERENCES, Context.MODE_PRIVATE).edit()
						.putString(GCMRegistrar.PROPERTY_REG_ID, regId).commit();
				onRegistered(context, regId);
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
