package com.evreza.trace;

import android.content.Context;

/**
 * The printer's network that the app joins by itself: its SSID (null until one is saved) and password.
 */
public class GlobalVariable_WifiAutoConnectInfo extends GlobalVariable
{
	public GlobalVariable_WifiAutoConnectInfo(Context context)
	{
		super(context, "GlobalVariable_WifiAutoConnectInfo");
	}

	public String GetSSID()
	{
		return GetString("SSID");
	}

	public void SetSSID(String strSSID)
	{
		Set("SSID", strSSID);
	}

	public String GetPassword()
	{
		return GetString("Password");
	}

	public void SetPassword(String strPassword)
	{
		Set("Password", strPassword);
	}
}
