package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in (stubs/) for the push client library (GCM client, com.google.android.gcm), with the
 * members that the app calls. It plays the push service too: register answers with the device's
 * registration id (the one given before, or a new one) in a REGISTRATION intent to the app's
 * GCMBroadcastReceiver, as the service would. It keeps the id and the "registered on server" flag.
 */
public final class GCMRegistrar
{
	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final Handler s_Handler = new Handler(Looper.getMainLooper());

	public static void register(final Context context, String... senderIds)
	{
		final Context appContext = context.getApplicationContext();
		String strId = getRegistrationId(appContext);
		final String strRegId = strId.length() > 0 ? strId : "standin-" + UUID.randomUUID();
		// The answer comes later, from the service
		s_Handler.postAtTime(() ->
		{
			Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
			intent.addCategory(appContext.getPackageName());
			intent.setPackage(appContext.getPackageName());
			intent.putExtra("registration_id", strRegId);
			appContext.sendBroadcast(intent);
		}, GCMRegistrar.class, SystemClock.uptimeMillis());
	}

	/**
	 * Releases what register holds: an answer not yet delivered is dropped.
	 */
	public static void onDestroy(Context context)
	{
		s_Handler.removeCallbacksAndMessages(GCMRegistrar.class);
	}

	public static String getRegistrationId(Context context)
	{
		return Prefs(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String strRegId)
	{
		Prefs(context).edit().putString("regId", strRegId).commit();
	}

	public static boolean isRegisteredOnServer(Context context)
	{
		return Prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean bOnServer)
	{
		Prefs(context).edit().putBoolean("onServer", bOnServer).commit();
	}

	private static SharedPreferences Prefs(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
