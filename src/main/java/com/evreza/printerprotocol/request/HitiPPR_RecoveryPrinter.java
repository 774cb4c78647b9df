package com.evreza.printerprotocol.request;

import java.io.IOException;

import android.content.Context;

import com.evreza.printerprotocol.MSGHandler;

/**
 * Brings a printer back after a failed firmware update: 305 when done. Failures report 312 with
 * "MSG", or in silent mode only 306.
 */
public class HitiPPR_RecoveryPrinter extends HitiPPR_Request
{
	public HitiPPR_RecoveryPrinter(Context context, String strIP, int iPort, MSGHandler handler)
	{
		super(context, strIP, iPort, handler);
	}

	public void SetSilentMode()
	{
		m_iErrorWhat = 306;
		m_iTimeoutWhat = 306;
	}

	@Override
	protected void Request() throws IOException
	{
		Exchange(m_strIP, m_iPort, null, "RECOVERY");
		SendMSG(305, null);
	}
}
