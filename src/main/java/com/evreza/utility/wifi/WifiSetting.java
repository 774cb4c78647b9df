package com.evreza.utility.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * The phone's Wi-Fi state and the system Wi-Fi settings page.
 */
public class WifiSetting
{
	public static boolean IsWifiConnected(Context context)
	{
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	/**
	 * SSID of the current connection without the quotes that WifiInfo puts around it.
	 */
	public static String GetSSID(Context context)
	{
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getSSID().replace("\"", "");
	}

	public static void ShowWifiPage(Activity activity)
	{
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
