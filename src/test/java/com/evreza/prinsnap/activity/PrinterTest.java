/*
 * Runs the printing screens against PrinterServer, whose public fields set the printer's reported
 * state (battery, status, auto power off, firmware version). The same fields record what it
 * received (copies printed, paper, color, flash, photo, mask, SSID, key). setUp points the app at
 * loopback and makes Robolectric report a connected Wi-Fi network named PRINTER, and tearDown
 * stops the server. Each test builds an activity and acts through its views and dialogs. waitFor
 * then pumps the main looper until the expected text appears, and the test checks the server's
 * fields.
 */
package com.evreza.prinsnap.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.service.upload.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.PrinterServer;

/**
 * Printing, the printer settings, Wi-Fi and auto power off screens, and the firmware
 * update, against the printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest
{
	private PrinterServer m_Printer;
	/**
	 * Uses the Robolectric application context for preferences, system services and the external
	 * files folder.
	 */
	private final Context m_Context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception
	{
		// Points the prinsnap.host system property at the loopback address that PrinterServer
		// answers on.
		System.setProperty("prinsnap.host", "127.0.0.1");
		m_Printer = new PrinterServer();
		m_Printer.copyMillis = 100;
		// The phone is on the printer's network.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("PRINTER");
		shadowOf((WifiManager) m_Context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() throws Exception
	{
		m_Printer.Stop();
	}

	/** Runs the main looper until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Up to 500 rounds of 20 ms, about 10 s; unlike a silent poll, the final assert makes a
		// timeout fail right here.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String latestDialogMessage()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a missing message into the text "null", so null comes back only
		// when there is no dialog.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static String text(android.app.Activity activity, int iId)
	{
		return ((TextView) activity.findViewById(iId)).getText().toString();
	}

	private File png(String strName) throws Exception
	{
		// Writes into the app's external files folder, overwriting any file of the same name from
		// an earlier call.
		File file = new File(m_Context.getExternalFilesDir(null), strName);
		try (FileOutputStream fos = new FileOutputStream(file))
		{
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		return file;
	}

	@Test
	public void printsTwoCopiesOnTheDefaultNetwork() throws Exception
	{
		File photo = png("Prinsnap.png"), mask = png("PrinsnapMask.png");
		// The default network matches the connected SSID PRINTER, so the print starts without any
		// scan dialog.
		m_Context.getSharedPreferences(ManagerDefine.PRINSNAP, 0).edit().putString(ManagerDefine.PRINSNAP_DEFAULT_WIFI, "PRINTER").commit();
		Intent intent = new Intent(m_Context, ActivityPrint.class).putExtra("PicPath", photo.getPath()).putExtra("GoldPicPath", mask.getPath())
				.putExtra("color", 1).putExtra("count", 2).putExtra("flash", true).putExtra("HVFlag", true);
		ActivityPrint activity = Robolectric.buildActivity(ActivityPrint.class, intent).setup().get();

		waitFor(() -> text(activity, R.id.m_PrintingStatusTextView).equals(activity.getString(R.string.PRINTTING_COMPLETE)));
		// The counter reads copies done over copies requested once printing completes.
		assertEquals("2/2", text(activity, R.id.m_PrintCountTextView));
		assertEquals(2, m_Printer.printed);
		assertEquals(8, m_Printer.paper);
		assertEquals(1, m_Printer.color);
		assertTrue(m_Printer.flash);
		// The printer must receive byte-for-byte the same photo and mask files.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), m_Printer.photo);
		assertArrayEquals(Files.readAllBytes(mask.toPath()), m_Printer.mask);
	}

	@Test
	public void wifiOnlyPhoneGoesOnToPrint() throws Exception
	{
		// No mobile radio: the connectivity check has no mobile network info.
		shadowOf((ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Intent intent = new Intent(m_Context, ActivityPrintSetting.class).putExtra("PicPath", png("Prinsnap.png").getPath()).putExtra("HVFlag", true);
		ActivityPrintSetting activity = Robolectric.buildActivity(ActivityPrintSetting.class, intent).setup().get();
		// Next must still open ActivityPrint even though there is no mobile network.
		activity.findViewById(R.id.btnNext).performClick();
		assertEquals(ActivityPrint.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scanForTheDefaultNetworkReportsAMissAndStopsWhenLeft() throws Exception
	{
		// The default network is HOME while the phone is on PRINTER, and the scan results show
		// only OTHER.
		m_Context.getSharedPreferences(ManagerDefine.PRINSNAP, 0).edit().putString(ManagerDefine.PRINSNAP_DEFAULT_WIFI, "HOME").commit();
		WifiManager wifi = (WifiManager) m_Context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("OTHER", "", "", 0, 2412)));
		Intent intent = new Intent(m_Context, ActivityPrint.class).putExtra("PicPath", png("Prinsnap.png").getPath())
				.putExtra("GoldPicPath", png("PrinsnapMask.png").getPath()).putExtra("count", 1).putExtra("HVFlag", true);
		ActivityPrint activity = Robolectric.buildActivity(ActivityPrint.class, intent).setup().get();

		// Not on the default network: scan for it; the single pass misses it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Captured right after the scan starts; this progress dialog must be closed once the miss
		// is reported.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> activity.getString(R.string.UNABLE_TO_CONNECT_TO_PRINTER).equals(latestDialogMessage()));
		assertFalse(progress.isShowing());

		// Rescan finds it and starts joining; the back key then stops the join and restarts uploads.
		shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("HOME", "", "", 0, 2412)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// tvWifi shows HOME once the rescan has found it and the join has begun.
		waitFor(() -> text(activity, R.id.tvWifi).equals("HOME"));
		// Clears earlier service starts, so the UploadService start checked below comes from the
		// back key.
		shadowOf(activity).clearStartedServices();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onBackPressed();
		assertEquals(UploadService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

		// The phone reaches the default network afterwards: no print job starts.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HOME");
		shadowOf(wifi).setConnectionInfo(info);
		// Pumps the looper for 2.5 s of real time; photo staying null shows that no job reached
		// the printer.
		long lEnd = System.currentTimeMillis() + 2500;
		waitFor(() -> System.currentTimeMillis() > lEnd);
		assertNull(m_Printer.photo);
	}

	@Test
	public void settingsScreenShowsThePrinter() throws Exception
	{
		// An auto power off of 1200 s appears as " 20 " minutes, since 1200 / 60 = 20.
		m_Printer.battery = 55;
		m_Printer.autoPowerOff = 1200;
		ActivityOtherPrintSetting activity = Robolectric.buildActivity(ActivityOtherPrintSetting.class).setup().get();

		waitFor(() -> text(activity, R.id.m_FirmwareVersion).equals("1250"));
		assertEquals("PRINTER", text(activity, R.id.tvWifiName));
		assertEquals("55", text(activity, R.id.m_PrinterBatteryLevel));
		assertEquals(activity.getString(R.string.PRINTER_STATUS_IDLE), text(activity, R.id.m_PrinterStatus));
		assertEquals(" 20 " + activity.getString(R.string.MINS), text(activity, R.id.m_AutoPowerOff));

		// A status code and an auto power off time that have no name are shown as reported.
		m_Printer.status = 4;
		// Unlike 1200 s, 300 s is not turned into minutes and appears as " 300 " seconds.
		m_Printer.autoPowerOff = 300;
		ActivityOtherPrintSetting other = Robolectric.buildActivity(ActivityOtherPrintSetting.class).setup().get();
		waitFor(() -> text(other, R.id.m_FirmwareVersion).equals("1250"));
		assertEquals("4", text(other, R.id.m_PrinterStatus));
		assertEquals(" 300 " + other.getString(R.string.SECS), text(other, R.id.m_AutoPowerOff));
	}

	@Test
	public void wifiScreenReadsAndChangesTheSSID() throws Exception
	{
		PrinterWifiSettingActivity activity = Robolectric.buildActivity(PrinterWifiSettingActivity.class).setup().get();
		EditText ssid = (EditText) activity.findViewById(R.id.m_PrinterSSIDEditText);
		EditText password = (EditText) activity.findViewById(R.id.m_PrinterPasswordEditText);
		// The SSID field is filled asynchronously from the printer, so its current name must
		// arrive before the edit.
		waitFor(() -> ssid.getText().toString().equals("PRINTER"));

		ssid.setText("PHOTOS");
		password.setText("abcdef");
		// The six-character "abcdef" is rejected with PASSWORD_SETTING_ALERT_MSG before anything
		// is sent; the five-character "abcde" below is accepted.
		activity.findViewById(R.id.m_ApplyToPrinterButton).performClick();
		assertEquals(activity.getString(R.string.PASSWORD_SETTING_ALERT_MSG), latestDialogMessage());

		password.setText("abcde");
		activity.findViewById(R.id.m_ApplyToPrinterButton).performClick();
		waitFor(() -> activity.getString(R.string.SET_SSID_AND_PASSWORD_SUCCESS).equals(latestDialogMessage()));
		assertEquals("PHOTOS", m_Printer.ssid);
		assertEquals("abcde", m_Printer.key);
	}

	@Test
	public void autoPowerOffReachesThePrinter() throws Exception
	{
		SetAutoPowerOffActivity activity = Robolectric.buildActivity(SetAutoPowerOffActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.m_AutoPowerOffListView);
		// Row 6 is the OFF entry, and applying it sends 0 to the printer.
		shadowOf(list).performItemClick(6);
		assertEquals(" " + activity.getString(R.string.OFF),
				((TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.txtAutoPowerOffName)).getText().toString());

		activity.findViewById(R.id.m_ApplyToPrinterButton).performClick();
		waitFor(() -> activity.getString(R.string.SET_AUTO_POWER_SUCCESS).equals(latestDialogMessage()));
		assertEquals(0, m_Printer.autoPowerOff);
	}

	@Test
	public void firmwareUpdateSucceedsWithProgress() throws Exception
	{
		m_Printer.firmwareVersion = 1240;
		Intent intent = new Intent(m_Context, BurnFirmwareActivity.class).putExtra("BUNDLE_MSG_WIRELESS_TYPE", "P231");
		BurnFirmwareActivity activity = Robolectric.buildActivity(BurnFirmwareActivity.class, intent).setup().get();
		// The printer reports 1240 while the screen offers 1250 as the latest firmware.
		assertEquals(activity.getString(R.string.THE_LAST_FIRMWARE) + "1250", text(activity, R.id.m_BurnFirmwareVersionTextView));

		activity.findViewById(R.id.m_ApplyToPrinterButton).performClick();
		waitFor(() -> activity.getString(R.string.BURN_FIRMWARE_SUCCESS).equals(latestDialogMessage()));
		assertEquals(1250, m_Printer.firmwareVersion);
		// The burn dialog's progress bar must end at 100 when the update succeeds.
		assertEquals(100, ((ProgressBar) activity.m_BurnFirmwareDialogView.findViewById(R.id.m_BurnFirmwareProgressBar)).getProgress());
	}
}
