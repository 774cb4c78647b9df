package com.evreza.utility.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Asks the Wi-Fi manager to join a network; WifiAutoConnect then waits for the connection.
 */
public class WifiConnect
{
	private WifiManager m_WifiManager = null;

	public WifiConnect(Context context, WifiManager wifiManager)
	{
		m_WifiManager = wifiManager;
	}

	/**
	 * Turns Wi-Fi on, adds the network and enables it; true when the request was taken.
	 */
	public boolean Connect(String strSSID, String strPassword, WifiCipherType type)
	{
		if (!m_WifiManager.isWifiEnabled())
			m_WifiManager.setWifiEnabled(true);

		int iNetID = m_WifiManager.addNetwork(CreateWifiConfiguration(strSSID, strPassword, type));
		return iNetID != -1 && m_WifiManager.enableNetwork(iNetID, true);
	}

	/**
	 * Network settings for an SSID; the WEP key and WPA key are passed as text (quoted).
	 */
	public static WifiConfiguration CreateWifiConfiguration(String strSSID, String strPassword, WifiCipherType type)
	{
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + strSSID + "\"";
		if (type == WifiCipherType.WIFICIPHER_WPA)
		{
			config.preSharedKey = "\"" + strPassword + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			return config;
		}
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		if (type == WifiCipherType.WIFICIPHER_WEP)
		{
			config.wepKeys[0] = "\"" + strPassword + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		}
		return config;
	}
}
