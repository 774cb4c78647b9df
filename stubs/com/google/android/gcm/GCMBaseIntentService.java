package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in (stubs/) for the push client library's service base (GCM client,
 * com.google.android.gcm): on its worker thread it turns the intents that GCMBroadcastReceiver
 * forwards into the callbacks: a registration id, an unregistration or an error, a message, or
 * the notice of deleted messages.
 */
public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService-" + TextUtils.join(",", senderIds));
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected void onDeletedMessages(Context context, int total)
	{
	}

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(intent.getAction()))
		{
			String strRegId = intent.getStringExtra("registration_id");
			if (strRegId != null)
			{
				GCMRegistrar.setRegistrationId(context, strRegId);
				onRegistered(context, strRegId);
			}
			else if (intent.getStringExtra("unregistered") != null)
			{
				String strOldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, strOldId);
			}
			else
			{
				onError(context, intent.getStringExtra("error"));
			}
		}
		else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(intent.getAction()))
		{
			if ("deleted_messages".equals(intent.getStringExtra("message_type")))
				onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			else
				onMessage(context, intent);
		}
	}
}
