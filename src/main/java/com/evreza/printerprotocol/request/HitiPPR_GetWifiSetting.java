package com.evreza.printerprotocol.request;

import java.io.IOException;

import android.content.Context;

import com.evreza.printerprotocol.MSGHandler;

/**
 * Reads the printer's Wi-Fi name: 325 when read, 326 with "MSG" when not, 312 on a timeout.
 */
public class HitiPPR_GetWifiSetting extends HitiPPR_Request
{
	public HitiPPR_GetWifiSetting(Context context, String strIP, int iPort, MSGHandler handler)
	{
		super(context, strIP, iPort, handler);
		m_iErrorWhat = 326;
	}

	@Override
	protected void Request() throws IOException
	{
		m_Attr = Exchange(m_strIP, m_iPort, null, "INFO");
		SendMSG(325, null);
	}

	public String GetAttrSSID()
	{
		return m_Attr.get("ssid");
	}
}
