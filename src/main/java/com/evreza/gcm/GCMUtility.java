package com.evreza.gcm;

import android.content.Context;

import com.evreza.AppInfo.AppInfo;
import com.evreza.trace.GlobalVariable_OtherSetting;
import com.google.android.gcm.GCMRegistrar;

/**
 * Push registration from a screen: the id arrives in GCMIntentService.onRegistered, which passes
 * it, with the app mode number, to the app server.
 */
public class GCMUtility
{
	private Context m_Context = null;

	public GCMUtility(Context context, AppInfo.APP_MODE appMode)
	{
		m_Context = context;
	}

	public void StartGCM(String strSenderId)
	{
		GlobalVariable_OtherSetting GVOtherSetting = new GlobalVariable_OtherSetting(m_Context);
		GVOtherSetting.RestoreGlobalVariable();

		// Registers when push is allowed and the app server does not hold the id yet
		if (GVOtherSetting.GetApplyGCM() != 0 && !GCMRegistrar.isRegisteredOnServer(m_Context))
			GCMRegistrar.register(m_Context, strSenderId);
	}

	public void StopGCM()
	{
		GCMRegistrar.onDestroy(m_Context);
	}
}
