package com.evreza.printerprotocol.utility;

import android.os.Message;

/**
 * Steps of a print job (PrintingPhotoUtility), called on the UI thread. Each Message carries its
 * text in the Bundle under "MSG". Order: check printer info, firmware prompt if the printer's is
 * older, sending, checking the printing, end; or one of the errors.
 */
public class PrintingPhotoListener
{
	public void StartCheckPrintInfo()
	{
	}

	public void EndCheckPrintInfo(String strPrintFWVersion, String strProductID)
	{
	}

	public void ErrorCheckPrintInfo(Message msg)
	{
	}

	/** The printer's firmware is older than the app's; the job waits for ContinueSendPhoto. */
	public void StartBurnFW(String strPrintFWVersion, String strAPPFWVersion)
	{
	}

	public void ErrorPreparePhoto(int iError)
	{
	}

	/** Sending the photo for copies iCurrent to iTotal. */
	public void StartSendingPhoto(int iCurrent, int iTotal)
	{
	}

	public void EndSendingPhoto(String strAttrSSID, String strAttrSecurityKey)
	{
	}

	public void ErrorSendingPhotoDuetoPrinter(Message msg)
	{
	}

	public void ErrorSendingPhoto(Message msg)
	{
	}

	public void StartCheckPrinting()
	{
	}

	public void OnPrintingStatusChange(Message msg)
	{
	}

	/** iCurrent copies of iTotal printed. */
	public void OnPrintingCountChange(int iCurrent, int iTotal)
	{
	}

	public void EndCheckPrinting()
	{
	}

	public void ErrorCheckPrintingDuetoPrinter(Message msg)
	{
	}

	public void ErrorCheckPrinting(Message msg)
	{
	}

	public void ErrorTimeOut(Message msg)
	{
	}

	public void ErrorRecoveryPrinter(Message msg)
	{
	}
}
