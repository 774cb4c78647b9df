package com.evreza.printerprotocol.request;

import java.io.IOException;

import android.content.Context;

import com.evreza.printerprotocol.MSGHandler;

/**
 * Sets the printer's auto power off, in seconds (0 = off): 329 when set, 330 with "MSG" when not,
 * 312 on a timeout.
 */
public class HitiPPR_SetAutoPowerOff extends HitiPPR_Request
{
	int m_iSeconds = 0;

	public HitiPPR_SetAutoPowerOff(Context context, String strIP, int iPort, MSGHandler handler)
	{
		super(context, strIP, iPort, handler);
		m_iErrorWhat = 330;
	}

	public void SetAutoPowerOffSeconds(int iSeconds)
	{
		m_iSeconds = iSeconds;
	}

	@Override
	protected void Request() throws IOException
	{
		Exchange(m_strIP, m_iPort, null, "SETAUTOPOWEROFF", "seconds=" + m_iSeconds);
		SendMSG(329, null);
	}
}
