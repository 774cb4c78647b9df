package com.evreza.printerprotocol.request;

import java.io.IOException;

import android.content.Context;

import com.evreza.printerprotocol.MSGHandler;

/**
 * Sets the printer's Wi-Fi name and key (empty key: open network): 327 when set, 328 with "MSG"
 * when not, 312 on a timeout.
 */
public class HitiPPR_SetWifiSetting extends HitiPPR_Request
{
	String m_strSSID = "";
	String m_strPassword = "";

	public HitiPPR_SetWifiSetting(Context context, String strIP, int iPort, MSGHandler handler)
	{
		super(context, strIP, iPort, handler);
		m_iErrorWhat = 328;
	}

	public void SetSSID(String strSSID)
	{
		m_strSSID = strSSID;
	}

	public void SetPassword(String strPassword)
	{
		m_strPassword = strPassword;
	}

	@Override
	protected void Request() throws IOException
	{
		Exchange(m_strIP, m_iPort, null, "SETWIFI", "ssid=" + m_strSSID, "key=" + m_strPassword);
		SendMSG(327, null);
	}
}
