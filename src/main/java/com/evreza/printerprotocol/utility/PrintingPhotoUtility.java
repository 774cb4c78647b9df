package com.evreza.printerprotocol.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evreza.prinsnap.R;
import com.evreza.printerprotocol.request.HitiPPR_Request;

/**
 * One print job: checks the printer (INFO), offers a firmware update when the printer's is older
 * than the app's, sends the photo and its mask (PRINT), then follows the printing (JOB) until all
 * copies are out. Runs on its own thread; the listener is called on the UI thread.
 */
public class PrintingPhotoUtility
{
	public static final String PRINTER_IP = "192.168.5.1";
	public static final int PRINTER_PORT = 54321;
	static final int POLL_MILLIS = 100;
	/** The printing counts as timed out when nothing changes for this long. */
	static final int PRINTING_TIMEOUT_MILLIS = 60000;

	Context m_Context = null;
	String m_strPicPath = null;
	String m_strMaskPath = null;
	boolean m_bFlash = false;
	int m_iCount = 1;
	int m_iColor = 0;
	boolean m_bCheckFW = true;

	PrintingPhotoListener m_Listener = new PrintingPhotoListener();
	Handler m_UIHandler = new Handler(Looper.getMainLooper());
	volatile boolean m_bStop = false;
	boolean m_bContinue = false;
	boolean m_bFWChecked = false;
	/** Copies printed by earlier tries of this job; a retry sends only the rest. */
	int m_iPrinted = 0;

	/**
	 * iCount copies of the picture with its metal mask in iColor (0 silver, 1 gold). bCheckFW: compare
	 * the printer's firmware with the app's. The fifth flag is not used.
	 */
	public PrintingPhotoUtility(Context context, String strPicPath, String strMaskPath, boolean bFlash, boolean bUnused, int iCount, int iColor, boolean bCheckFW)
	{
		m_Context = context;
		m_strPicPath = strPicPath;
		m_strMaskPath = strMaskPath;
		m_bFlash = bFlash;
		m_iCount = iCount;
		m_iColor = iColor;
		m_bCheckFW = bCheckFW;
	}

	public void SetPrintingPhotoListener(PrintingPhotoListener listener)
	{
		m_Listener = listener;
	}

	public void SendPhoto()
	{
		m_bStop = false;
		new Thread()
		{
			public void run()
			{
				Job();
			}
		}.start();
	}

	/** Tries again after an error, for the copies not printed yet. */
	public void ReSendingPhoto()
	{
		SendPhoto();
	}

	/** Ends the job: nothing more is sent and no listener call follows. */
	public synchronized void Stop()
	{
		m_bStop = true;
		notifyAll();
	}

	/** Carries on after the firmware prompt. */
	public synchronized void ContinueSendPhoto()
	{
		m_bContinue = true;
		notifyAll();
	}

	void Job()
	{
		// -- check the printer --
		Post(() -> m_Listener.StartCheckPrintInfo());
		final HashMap<String, String> info;
		try
		{
			info = HitiPPR_Request.Exchange(PRINTER_IP, PRINTER_PORT, null, "INFO");
		}
		catch (IOException e)
		{
			Failed(e, 0);
			return;
		}
		final String strFW = info.get("firmware");
		Post(() -> m_Listener.EndCheckPrintInfo(strFW, info.get("product")));

		// -- firmware older than the app's: wait until the user lets the job go on --
		if (m_bCheckFW && !m_bFWChecked)
		{
			m_bFWChecked = true;
			final String strAppFW = BurnFWUtility.GetTheNewestFWVersion(m_Context, info.get("product"), true).second;
			if (Integer.parseInt(strFW) < Integer.parseInt(strAppFW))
			{
				Post(() -> m_Listener.StartBurnFW(strFW, strAppFW));
				synchronized (this)
				{
					while (!m_bContinue && !m_bStop)
					{
						try
						{
							wait();
						}
						catch (InterruptedException e)
						{
							return;
						}
					}
				}
			}
		}

		// -- send the photo and its mask, unless stopped meanwhile --
		if (m_bStop)
			return;
		final byte[] photo, mask;
		try
		{
			photo = HitiPPR_Request.ReadAll(new FileInputStream(m_strPicPath));
			mask = HitiPPR_Request.ReadAll(new FileInputStream(m_strMaskPath));
		}
		catch (IOException e)
		{
			Post(() -> m_Listener.ErrorPreparePhoto(1));
			return;
		}
		final int iCopies = m_iCount - m_iPrinted, iFirst = m_iPrinted + 1;
		Post(() -> m_Listener.StartSendingPhoto(iFirst, m_iCount));
		byte[] payload = new byte[photo.length + mask.length];
		System.arraycopy(photo, 0, payload, 0, photo.length);
		System.arraycopy(mask, 0, payload, photo.length, mask.length);
		try
		{
			HitiPPR_Request.Exchange(PRINTER_IP, PRINTER_PORT, payload, "PRINT", "copies=" + iCopies, "color=" + m_iColor,
					"flash=" + (m_bFlash ? 1 : 0), "photo=" + photo.length);
		}
		catch (IOException e)
		{
			Failed(e, 1);
			return;
		}
		Post(() -> m_Listener.EndSendingPhoto(info.get("ssid"), info.get("key")));

		// -- follow the printing --
		Post(() -> m_Listener.StartCheckPrinting());
		String strStatus = null;
		int iDone = 0;
		long lChanged = System.currentTimeMillis();
		while (!m_bStop)
		{
			HashMap<String, String> job;
			try
			{
				Thread.sleep(POLL_MILLIS);
				job = HitiPPR_Request.Exchange(PRINTER_IP, PRINTER_PORT, null, "JOB");
			}
			catch (InterruptedException e)
			{
				return;
			}
			catch (IOException e)
			{
				Failed(e, 2);
				return;
			}
			if (!job.get("status").equals(strStatus))
			{
				strStatus = job.get("status");
				lChanged = System.currentTimeMillis();
				final Message msg = MSG(StatusText(Integer.parseInt(strStatus)));
				Post(() -> m_Listener.OnPrintingStatusChange(msg));
			}
			if (Integer.parseInt(job.get("printed")) != iDone)
			{
				iDone = Integer.parseInt(job.get("printed"));
				lChanged = System.currentTimeMillis();
				final int iCurrent = m_iPrinted + iDone;
				Post(() -> m_Listener.OnPrintingCountChange(iCurrent, m_iCount));
			}
			if (job.get("error") != null)
			{
				m_iPrinted += iDone;
				final Message msg = MSG(HitiPPR_Request.ErrorMSG(m_Context, job.get("error")));
				Post(() -> m_Listener.ErrorCheckPrintingDuetoPrinter(msg));
				return;
			}
			if (iDone == iCopies)
			{
				m_iPrinted = m_iCount;
				Post(() -> m_Listener.EndCheckPrinting());
				return;
			}
			if (System.currentTimeMillis() - lChanged > PRINTING_TIMEOUT_MILLIS)
			{
				final Message msg = MSG(HitiPPR_Request.ErrorMSG(m_Context, "TIMEOUT"));
				Post(() -> m_Listener.ErrorTimeOut(msg));
				return;
			}
		}
	}

	/** Reports a failed exchange of step 0 (info), 1 (sending) or 2 (printing). */
	void Failed(IOException e, int iStep)
	{
		if (e instanceof SocketTimeoutException)
		{
			final Message msg = MSG(HitiPPR_Request.ErrorMSG(m_Context, "TIMEOUT"));
			Post(() -> m_Listener.ErrorTimeOut(msg));
			return;
		}
		boolean bPrinter = e instanceof HitiPPR_Request.PrinterError;
		final Message msg = MSG(HitiPPR_Request.ErrorMSG(m_Context, bPrinter ? ((HitiPPR_Request.PrinterError) e).m_strCode : "CONNECT"));
		if (iStep == 0)
			Post(() -> m_Listener.ErrorCheckPrintInfo(msg));
		else if (iStep == 1 && bPrinter)
			Post(() -> m_Listener.ErrorSendingPhotoDuetoPrinter(msg));
		else if (iStep == 1)
			Post(() -> m_Listener.ErrorSendingPhoto(msg));
		else if (bPrinter)
			Post(() -> m_Listener.ErrorCheckPrintingDuetoPrinter(msg));
		else
			Post(() -> m_Listener.ErrorCheckPrinting(msg));
	}

	/** Calls the listener on the UI thread, unless the job was stopped. */
	void Post(final Runnable r)
	{
		m_UIHandler.post(() ->
		{
			if (!m_bStop)
				r.run();
		});
	}

	static Message MSG(String strMSG)
	{
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("MSG", strMSG);
		msg.setData(bundle);
		return msg;
	}

	String StatusText(int iStatus)
	{
		int[] aiText = { R.string.PRINTER_STATUS_INITIALIZING, R.string.PRINTER_STATUS_IDLE, R.string.PRINTER_STATUS_PRINTING,
				R.string.PRINTER_STATUS_PAUSED };
		return m_Context.getString(aiText[iStatus]);
	}
}
