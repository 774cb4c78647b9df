package com.jalmetra.prinsnap;

import java.util.List;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.evreza.utility.wifi.WifiCipherType;
import com.evreza.utility.wifi.WifiConnect;
import com.evreza.utility.wifi.WifiSetting;

/**
 * The phone's Wi-Fi for the print screen: the SSID joined when this was made and now, scans,
 * and joining a network.
 */
public class WifiAdmin
{
	private Context m_Context = null;
	private WifiManager m_WifiManager = null;
	private String m_strSSID = "";

	public WifiAdmin(Context context)
	{
		m_Context = context;
		m_WifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		m_strSSID = GetNowConnectSSID();
	}

	public String getSSID()
	{
		return m_strSSID;
	}

	public String GetNowConnectSSID()
	{
		return WifiSetting.GetSSID(m_Context);
	}

	public void startScan()
	{
		m_WifiManager.startScan();
	}

	public List<ScanResult> getWifiList()
	{
		return m_WifiManager.getScanResults();
	}

	public void openWifi()
	{
		if (!m_WifiManager.isWifiEnabled())
			m_WifiManager.setWifiEnabled(true);
	}

	/**
	 * iType: 1 open, 2 WEP, 3 WPA.
	 */
	public WifiConfiguration CreateWifiConfiguration(String strSSID, String strPassword, int iType)
	{
		return WifiConnect.CreateWifiConfiguration(strSSID, strPassword, WifiCipherType.values()[iType - 1]);
	}

	/**
	 * Adds the network and joins it.
	 */
	public void addNetwork(WifiConfiguration config)
	{
		m_WifiManager.enableNetwork(m_WifiManager.addNetwork(config), true);
	}
}
