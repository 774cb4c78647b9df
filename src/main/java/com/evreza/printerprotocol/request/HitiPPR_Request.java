package com.evreza.printerprotocol.request;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.evreza.AppInfo.AppInfo;
import com.evreza.prinsnap.R;
import com.evreza.printerprotocol.MSGHandler;

/**
 * Common part of the printer requests: a thread that talks to the printer at ip:port and reports
 * to an MSGHandler, with the text under "MSG".
 *
 * The printer protocol (this project's own), one exchange per TCP connection, UTF-8 lines:
 *   request: a command line, key=value lines, an empty line, then "length" bytes of payload if given
 *   answer:  "OK" or "ERROR <code>", key=value lines, an empty line
 * Commands: INFO, SETWIFI (ssid, key), SETAUTOPOWEROFF (seconds), PRINT (copies, color, flash,
 * photo = photo size; payload photo then mask), JOB, FIRMWARE (payload = firmware file), RECOVERY.
 * An error code names the app's text: "0400" is R.string.ERROR_PRINTER_0400.
 */
public abstract class HitiPPR_Request extends Thread
{
	static final int CONNECT_TIMEOUT = 5000;
	static final int READ_TIMEOUT = 15000;

	protected Context m_Context = null;
	protected String m_strIP = null;
	protected int m_iPort = 0;
	protected MSGHandler m_Handler = null;
	/** What a failed request reports, and what a timeout reports. */
	protected int m_iErrorWhat = 312;
	protected int m_iTimeoutWhat = 312;
	/** The answer's values. */
	protected HashMap<String, String> m_Attr = new HashMap<String, String>();
	volatile boolean m_bStop = false;

	/** An ERROR answer, with the printer's code. */
	public static class PrinterError extends IOException
	{
		public final String m_strCode;

		public PrinterError(String strCode)
		{
			super(strCode);
			m_strCode = strCode;
		}
	}

	public HitiPPR_Request(Context context, String strIP, int iPort, MSGHandler handler)
	{
		m_Context = context;
		m_strIP = strIP;
		m_iPort = iPort;
		m_Handler = handler;
	}

	/** After Stop, the request reports nothing more. */
	public void Stop()
	{
		m_bStop = true;
	}

	@Override
	public void run()
	{
		try
		{
			Request();
		}
		catch (PrinterError e)
		{
			SendMSG(m_iErrorWhat, GetErrorMSG(e.m_strCode));
		}
		catch (SocketTimeoutException e)
		{
			SendMSG(m_iTimeoutWhat, GetErrorMSG("TIMEOUT"));
		}
		catch (IOException e)
		{
			SendMSG(m_iErrorWhat, GetErrorMSG("CONNECT"));
		}
	}

	/** Talks to the printer and reports the result. */
	protected abstract void Request() throws IOException;

	protected void SendMSG(int iWhat, String strMSG)
	{
		if (m_bStop)
			return;
		Message msg = m_Handler.obtainMessage(iWhat);
		Bundle bundle = new Bundle();
		bundle.putString("MSG", strMSG);
		msg.setData(bundle);
		m_Handler.sendMessage(msg);
	}

	public String GetErrorMSG(String strCode)
	{
		return ErrorMSG(m_Context, strCode);
	}

	/** The text R.string.ERROR_PRINTER_<code>, or ERROR_PRINTER_UNKNOWN. */
	public static String ErrorMSG(Context context, String strCode)
	{
		int iId = context.getResources().getIdentifier("ERROR_PRINTER_" + strCode, "string", context.getPackageName());
		return context.getString(iId != 0 ? iId : R.string.ERROR_PRINTER_UNKNOWN);
	}

	/** Connects to the printer; the host setting (AppInfo.GetHost) may point it at another host. */
	protected static Socket Connect(String strIP, int iPort) throws IOException
	{
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(AppInfo.GetHost(strIP), iPort), CONNECT_TIMEOUT);
		socket.setSoTimeout(READ_TIMEOUT);
		return socket;
	}

	protected static void WriteCommand(OutputStream out, String strCommand, String... astrLines) throws IOException
	{
		StringBuilder sb = new StringBuilder(strCommand).append('\n');
		for (String strLine : astrLines)
			sb.append(strLine).append('\n');
		out.write(sb.append('\n').toString().getBytes("UTF-8"));
		out.flush();
	}

	/** Reads an answer's values; an ERROR answer throws PrinterError. */
	protected static HashMap<String, String> ReadAnswer(InputStream in) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String strLine = reader.readLine();
		if (strLine == null)
			throw new EOFException();
		if (strLine.startsWith("ERROR "))
			throw new PrinterError(strLine.substring(6));
		HashMap<String, String> attr = new HashMap<String, String>();
		while ((strLine = reader.readLine()) != null && strLine.length() > 0)
		{
			int i = strLine.indexOf('=');
			attr.put(strLine.substring(0, i), strLine.substring(i + 1));
		}
		return attr;
	}

	/** One exchange: the command with its lines and payload (or null), and the answer's values. */
	public static HashMap<String, String> Exchange(String strIP, int iPort, byte[] payload, String strCommand, String... astrLines) throws IOException
	{
		if (payload != null)
		{
			astrLines = Arrays.copyOf(astrLines, astrLines.length + 1);
			astrLines[astrLines.length - 1] = "length=" + payload.length;
		}
		Socket socket = Connect(strIP, iPort);
		try
		{
			WriteCommand(socket.getOutputStream(), strCommand, astrLines);
			if (payload != null)
				socket.getOutputStream().write(payload);
			return ReadAnswer(socket.getInputStream());
		}
		finally
		{
			socket.close();
		}
	}

	/** Reads a stream to its end and closes it. */
	public static byte[] ReadAll(InputStream is) throws IOException
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) > 0;)
				bos.write(buffer, 0, n);
			return bos.toByteArray();
		}
		finally
		{
			is.close();
		}
	}
}
