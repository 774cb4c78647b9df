package com.evreza.printerprotocol.request;

import java.io.IOException;

import android.content.Context;

import com.evreza.printerprotocol.MSGHandler;

/**
 * Reads all the printer's settings (INFO): 338 when read, 339 with "MSG" when not, 312 on a timeout.
 */
public class HitiPPR_GetAllSetting extends HitiPPR_Request
{
	public HitiPPR_GetAllSetting(Context context, String strIP, int iPort, MSGHandler handler)
	{
		super(context, strIP, iPort, handler);
		m_iErrorWhat = 339;
	}

	@Override
	protected void Request() throws IOException
	{
		m_Attr = Exchange(m_strIP, m_iPort, null, "INFO");
		SendMSG(338, null);
	}

	public String GetAttrFirmwareVersionString()
	{
		return m_Attr.get("firmware");
	}

	public String GetAttrProductIDString()
	{
		return m_Attr.get("product");
	}

	public String GetAttrBatteryLevel()
	{
		return m_Attr.get("battery");
	}

	/** The printer's error code, null when it has none. */
	public String GetAttrErrorCode()
	{
		return m_Attr.get("error");
	}

	/** 0 initializing, 1 idle, 2 printing, 3 paused. */
	public Byte GetAttrPrinterStatus()
	{
		return Byte.valueOf(m_Attr.get("status"));
	}

	public int GetAttrAutoPowerOffSeconds()
	{
		return Integer.parseInt(m_Attr.get("autopoweroff"));
	}

	public String GetAttrSSID()
	{
		return m_Attr.get("ssid");
	}

	public String GetAttrSecurityKey()
	{
		return m_Attr.get("key");
	}
}
