package com.evreza.printerprotocol.request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import android.content.Context;

import com.evreza.printerprotocol.MSGHandler;

/**
 * Sends a firmware file to the printer (FIRMWARE). Progress 316 comes as steps ("MSG") adding up
 * to 100: 80 while sending, 20 when the printer has taken it. Then 315 updated, 313 same version,
 * 314 the printer failed the update, 317 with "MSG" other errors, 312 a timeout.
 */
public class HitiPPR_BurnFirmware extends HitiPPR_Request
{
	static final int SEND_STEPS = 8;

	InputStream m_FirmwareInputStream = null;

	public HitiPPR_BurnFirmware(Context context, String strIP, int iPort, MSGHandler handler)
	{
		super(context, strIP, iPort, handler);
		m_iErrorWhat = 317;
	}

	public void SetFirmwareInputStream(InputStream is)
	{
		m_FirmwareInputStream = is;
	}

	@Override
	protected void Request() throws IOException
	{
		byte[] firmware = ReadAll(m_FirmwareInputStream);

		Socket socket = Connect(m_strIP, m_iPort);
		try
		{
			OutputStream out = socket.getOutputStream();
			WriteCommand(out, "FIRMWARE", "length=" + firmware.length);
			for (int i = 0; i < SEND_STEPS; i++)
			{
				int iFrom = firmware.length * i / SEND_STEPS;
				out.write(firmware, iFrom, firmware.length * (i + 1) / SEND_STEPS - iFrom);
				SendMSG(316, String.valueOf(80 / SEND_STEPS));
			}
			out.flush();
			m_Attr = ReadAnswer(socket.getInputStream());
		}
		catch (PrinterError e)
		{
			if (!e.m_strCode.equals("FIRMWARE_UPDATE"))
				throw e;
			SendMSG(314, GetErrorMSG(e.m_strCode));
			return;
		}
		finally
		{
			socket.close();
		}

		if ("SAME".equals(m_Attr.get("result")))
		{
			SendMSG(313, null);
			return;
		}
		SendMSG(316, "20");
		SendMSG(315, null);
	}
}
