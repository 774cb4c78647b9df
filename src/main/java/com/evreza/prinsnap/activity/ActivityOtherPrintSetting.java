/*
 * Shows a printer's settings screen and drives it from messages sent back by a settings request.
 * On each resume the screen stops the upload service. If Wi-Fi is connected, GetAllSetting starts
 * a HitiPPR_GetAllSetting request to the printer's address, keeps the screen on, shows a wait
 * dialog that cannot be cancelled and disables the back button. If Wi-Fi is not connected, the
 * user is asked to pick a network instead. SettingHandler then either fills in the firmware,
 * battery, status and auto power off fields and offers a firmware update, or shows an error. Each
 * way out of the screen erases its Datamanager entry, restarts the upload service and finishes.
 */
package com.evreza.prinsnap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evreza.AppInfo.AppInfo;
import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.printerprotocol.MSGHandler;
import com.evreza.printerprotocol.WirelessType;
import com.evreza.printerprotocol.request.HitiPPR_GetAllSetting;
import com.evreza.printerprotocol.utility.BurnFWUtility;
import com.evreza.printerprotocol.utility.PrintingPhotoUtility;
import com.evreza.service.upload.UploadService;
import com.evreza.utility.wifi.WifiSetting;

public class ActivityOtherPrintSetting extends BaseActivity implements View.OnClickListener
{
	/** :: View :: */
	public TextView tvWifiName = null;
	/**
	 * Filled by SetView with the app's own versionName.
	 */
	public TextView tvAppVersion = null;
	private TextView m_FirmwareVersion = null;
	private TextView m_PrinterBatteryLevel = null;
	private TextView m_PrinterStatus = null;
	private TextView m_AutoPowerOff = null;
	public TextView m_PrinterWifiSetting = null;
	
	// Setting AlertDialog
	AlertDialog m_SettingHintDialog = null;
	View m_SettingDialogView = null;
	ProgressBar m_SettingProgressBar = null;
	TextView m_SettingMSGTextView = null;
	
	/**
	 * Reset on every settings reply and set only when the printer's firmware number is below the
	 * newest known one.
	 */
	boolean m_boNewFW = false;
	
	/** :: Hiti Printer Setting :: */
	HitiPPR_GetAllSetting m_HitiPPR_GetAllSetting = null;
	/**
	 * Keeps its default until a settings reply arrives, so tapping the firmware row before that
	 * passes the default to BurnFirmwareActivity.
	 */
	String m_strProductIDString = WirelessType.TYPE_P231;

	/** :: Handler :: */
	SettingHandler m_SettingHandler = null;
	
	/**
	 * Built once by ShowBurnFWDialog and reused; GetAllSetting cancels it if it is still showing
	 * from an earlier round.
	 */
	AlertDialog m_CheckBurnFWAlertDialog = null;
	
	ImageView m_BackButton = null;
	
	/**
	 * m_SSID and m_Password are copied from each successful settings reply; a null security key is
	 * stored as an empty password.
	 */
	String m_SSID = "";
	String m_Password = "";
	
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // no title
		
		// Paired with Datamanager.eraseNowActivity, which every exit path calls before finish.
		Datamanager.AddActivity(ManagerDefine.Name_ActivityOtherPrintSetting);
		
		setContentView(R.layout.activity_print_setting2);
		
		findViewById(R.id.m_BackButton).setOnClickListener(this);
		findViewById(R.id.m_WifiSettingLinearLayout).setOnClickListener(this);
		findViewById(R.id.m_AutoPowerOffLinearLayout).setOnClickListener(this);
		findViewById(R.id.m_BurnFirmwareLinearLayout).setOnClickListener(this);
		
		tvWifiName = (TextView) findViewById(R.id.tvWifiName);
		m_FirmwareVersion = (TextView) findViewById(R.id.m_FirmwareVersion);
		m_PrinterBatteryLevel = (TextView) findViewById(R.id.m_PrinterBatteryLevel);
		m_PrinterStatus = (TextView) findViewById(R.id.m_PrinterStatus);
		m_AutoPowerOff = (TextView) findViewById(R.id.m_AutoPowerOff);
		m_PrinterWifiSetting = (TextView) findViewById(R.id.m_PrinterWifiSetting);
		m_BackButton = (ImageView) findViewById(R.id.m_BackButton);
		
		// Must exist before onResume runs, since GetAllSetting hands this handler to each new
		// request.
		m_SettingHandler = new SettingHandler();
		
		tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
		
	}
	
	/**
	 * Every message, including unknown codes, re-enables the back button that GetAllSetting
	 * disabled.
	 */
	class SettingHandler extends MSGHandler
	{
		
		public void handleMessage(Message msg)
		{
			m_BackButton.setEnabled(true);
			
			switch (msg.what)
			{
				// Settings received
				case 338:
				{
					m_PrinterWifiSetting = (TextView) findViewById(R.id.m_PrinterWifiSetting);

					// The wait dialog was created by CreateSettingHintDialog inside GetAllSetting,
					// so it is dismissed here without a null check.
					m_SettingHintDialog.dismiss(); // Close theSettingHintDialog
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

					// ++ Firmware Version ++
					m_HitiPPR_GetAllSetting.GetAttrFirmwareVersionString();
					String strGetVersion = m_HitiPPR_GetAllSetting.GetAttrFirmwareVersionString().replace(".", "").substring(0, 4);
					Log.i("strGetVersion", strGetVersion);

					m_FirmwareVersion.setText(m_HitiPPR_GetAllSetting.GetAttrFirmwareVersionString());
					
					// ++ Check the new Fw Version ++
					m_strProductIDString = m_HitiPPR_GetAllSetting.GetAttrProductIDString();
					// The pair's second value is the newest version text, and it is parsed as an
					// integer below, so it must contain only digits.
					Pair<Integer, String> retPair = BurnFWUtility.GetTheNewestFWVersion(ActivityOtherPrintSetting.this, 
							m_strProductIDString, true);
					
					// Compare Fw version
					String strUpdateVersion = retPair.second; // Get the newest update version
					Log.i("strUpdateVersion", strUpdateVersion);
					
					m_boNewFW = false;
					// The comparison is numeric, so leading zeros do not matter. For example,
					// printer "1025" against newest "1030" gives 1025 < 1030, and m_boNewFW
					// becomes true.
					if (Integer.parseInt(strGetVersion) < Integer.parseInt(strUpdateVersion))
					{
						m_boNewFW = true;
					}
					
					// ++ Battery Level ++
					String strTemp = m_HitiPPR_GetAllSetting.GetAttrBatteryLevel();
					Log.i("PRINTER_BATTERY_LEVEL", strTemp);
					m_PrinterBatteryLevel.setText(strTemp);
					
					// ++ Printer Status ++
					if (m_HitiPPR_GetAllSetting.GetAttrErrorCode() != null)
					{
						strTemp = m_HitiPPR_GetAllSetting.GetErrorMSG(m_HitiPPR_GetAllSetting.GetAttrErrorCode());
					}
					else
					{
						strTemp = GetPrinterStatus(m_HitiPPR_GetAllSetting.GetAttrPrinterStatus());
					}
					Log.i("PRINTER_STATUS", strTemp);
					m_PrinterStatus.setText(strTemp);
					
					// ++ AutoPowerOff ++
					strTemp = GetAutoPowerOff(m_HitiPPR_GetAllSetting.GetAttrAutoPowerOffSeconds());
					Log.i("AUTO_POWER_OFF", strTemp);
					m_AutoPowerOff.setText(strTemp);
					
					// The firmware row is enabled, and the update prompt is offered, only when the
					// comparison found newer firmware.
					if ( m_boNewFW )
					{
						findViewById(R.id.m_BurnFirmwareLinearLayout).setEnabled(true);
						ShowBurnFWDialog();
					}
					else
					{
						findViewById(R.id.m_BurnFirmwareLinearLayout).setEnabled(false);
					}
					
					if( m_HitiPPR_GetAllSetting != null ){
						m_SSID = m_HitiPPR_GetAllSetting.GetAttrSSID();
						if( m_HitiPPR_GetAllSetting.GetAttrSecurityKey() == null )
							m_Password = "";
						else
							m_Password = m_HitiPPR_GetAllSetting.GetAttrSecurityKey();
					}
					
					break;
				}
				// Getting the settings failed: show error and leave
				case 339:
				{
					m_SettingHintDialog.dismiss(); // Close theSettingHintDialog

					Bundle buddle = msg.getData();

					String strTitle = getString(R.string.ERROR);
					String strMSG = null;
					if (buddle != null)
					{
						strMSG = buddle.getString("MSG");
					}

					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					ShowErrorDialog(strMSG, strTitle, android.R.drawable.ic_menu_info_details);
					break;
				}
				// Other error: show message only
				case 312:
				{
					m_SettingHintDialog.dismiss(); // Close theSettingHintDialog
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					Bundle buddle = msg.getData();

					String strTitle = getString(R.string.ERROR);
					String strMSG = null;
					if (buddle != null)
					{
						strMSG = buddle.getString("MSG");
					}

					ShowAlertDialog(strMSG, strTitle, android.R.drawable.ic_menu_info_details);
					break;
				}
				default:
					break;
			}
		}
	}

	protected void onResume()
	{
		super.onResume();
		// Uploads stay stopped while this screen is in front and are restarted on each exit path.
		UploadService.StopUploadService(this, UploadService.class);
		
		// With Wi-Fi off, OK opens the Wi-Fi page and Cancel leaves. Coming back from the Wi-Fi
		// page calls onResume again, which checks Wi-Fi once more.
		if( WifiSetting.IsWifiConnected(this) )
		{
			// 顯示 SSID
			tvWifiName.setText( WifiSetting.GetSSID(this) );
			GetAllSetting();
		}
		else
		{
			newAlertDialog("", getString(R.string.SELECT_NETWORK), WifiOK, WifiCancel) .show();			
		}
		
		// Runs whether or not Wi-Fi is connected, so the app version is always shown.
		SetView();
	}


	public void onDestroy()
	{
		super.onDestroy();
		Log.i("onDestroy", "ActivityPrint");
	}


	/**
	 * The back key does the same cleanup as the back button. The event is still passed to super
	 * after finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// The back key erases this screen's entry and restarts uploads before leaving, like the
			// other exit paths.
			Datamanager.eraseNowActivity();
			UploadService.StartUploadService(this, UploadService.class, AppInfo.APP_MODE.PRINSNAP);
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Stops any earlier request before replacing it, so replies come only from the newest one. The
	 * keep-screen-on flag set here is cleared by the 338, 339 and 312 handlers.
	 */
	public void GetAllSetting()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if (m_HitiPPR_GetAllSetting != null)
		{
			m_HitiPPR_GetAllSetting.Stop();
		}
		
		m_HitiPPR_GetAllSetting = new HitiPPR_GetAllSetting(this, PrintingPhotoUtility.PRINTER_IP, PrintingPhotoUtility.PRINTER_PORT, m_SettingHandler);
		m_HitiPPR_GetAllSetting.start();
		
		CreateSettingHintDialog();
		m_SettingHintDialog.show();
		
		m_BackButton.setEnabled(false);
		
		// Stops a firmware prompt left over from an earlier reply from staying on screen while new
		// data loads; a new reply may show it again.
		if( m_CheckBurnFWAlertDialog != null && m_CheckBurnFWAlertDialog.isShowing() )
			m_CheckBurnFWAlertDialog.cancel();
	}

	/**
	 * A NameNotFoundException for the app's own package is only logged, leaving the version text
	 * unchanged.
	 */
	public void SetView()
	{
		try {
			// 取得 versionName
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	
			tvAppVersion.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_BackButton:
			Datamanager.eraseNowActivity();
			UploadService.StartUploadService(this, UploadService.class, AppInfo.APP_MODE.PRINSNAP);
			finish();
			break;
		case R.id.m_WifiSettingLinearLayout:
			startActivity(new Intent(getApplicationContext(), PrinterWifiSettingActivity.class));
			break;
		case R.id.m_AutoPowerOffLinearLayout:
			startActivity(new Intent(getApplicationContext(), SetAutoPowerOffActivity.class));
			break;
		case R.id.m_BurnFirmwareLinearLayout:
			// Same extra key and product ID as the update prompt's OK button, so both routes open
			// BurnFirmwareActivity the same way.
			Intent intent = new Intent(getApplicationContext(), BurnFirmwareActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("BUNDLE_MSG_WIRELESS_TYPE", m_strProductIDString);
			intent.putExtras(bundle);

			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the wait dialog on the first call only; later calls reuse it. It cannot be cancelled,
	 * so only SettingHandler closes it.
	 */
	void CreateSettingHintDialog()
	{
		if (m_SettingHintDialog == null)
		{
			m_SettingHintDialog = new AlertDialog.Builder(this).create();

			m_SettingHintDialog.setCanceledOnTouchOutside(false);
			m_SettingHintDialog.setCancelable(false);

			m_SettingHintDialog.setTitle(R.string.GETTING_DATA_FROM_PRINTER);

			// -- View --
			m_SettingDialogView = getLayoutInflater().inflate(R.layout.dialog_setting, null);

			m_SettingProgressBar = (ProgressBar) m_SettingDialogView.findViewById(R.id.m_SettingProgressBar);

			m_SettingProgressBar.setVisibility(ProgressBar.VISIBLE);
			m_SettingProgressBar.setIndeterminate(true);
			
			m_SettingMSGTextView = (TextView) m_SettingDialogView.findViewById(R.id.m_SettingMSGTextView);

			m_SettingMSGTextView.setText("\n" + getString(R.string.PLEASE_WAIT) + "\n");
			
			m_SettingHintDialog.setView(m_SettingDialogView);
		}
	}
	
	/**
	 * Maps status codes 0 to 3 to text. Any other value returns the code itself.
	 */
	String GetPrinterStatus(Byte bStatus)
	{
		// Starts with the numeric code as the fallback text. The Byte is unboxed below, so a null
		// status would throw.
		String reStr = String.valueOf(bStatus);
		
		if (bStatus.byteValue() == 0)
			reStr = getString(R.string.PRINTER_STATUS_INITIALIZING);
		else if (bStatus.byteValue() == 1)
			reStr = getString(R.string.PRINTER_STATUS_IDLE);
		else if (bStatus.byteValue() == 2)
			reStr = getString(R.string.PRINTER_STATUS_PRINTING);
		else if (bStatus.byteValue() == 3)
			reStr = getString(R.string.PRINTER_STATUS_PAUSED);
		
		return reStr;
	}
	
	 /**
	  * Only the listed second counts have names, for example 1200 gives " 20 " followed by MINS.
	  * Any other value is given in seconds.
	  */
	 String GetAutoPowerOff(int iSeconds)
	{
		// The fallback is the raw count in seconds, for example 45 gives " 45 " followed by SECS;
		// 0 maps to OFF.
		String reStr = " " + iSeconds + " " + getString(R.string.SECS);
		
		if (iSeconds == 30)
			reStr = " 30 " + getString(R.string.SECS);
		else if (iSeconds == 60)
			reStr = " 1 " + getString(R.string.MIN);
		else if (iSeconds == 120)
			reStr = " 2 " + getString(R.string.MINS);
		else if (iSeconds == 180)
			reStr = " 3 " + getString(R.string.MINS);
		else if (iSeconds == 1200)
			reStr = " 20 " + getString(R.string.MINS);
		else if (iSeconds == 3600)
			reStr = " 60 " + getString(R.string.MINS);
		else if (iSeconds == 0)
			reStr = " " + getString(R.string.OFF);
		
		return reStr;
	}
	
	/**
	 * Plain message dialog whose OK button only closes it and keeps the user on the screen.
	 */
	public void ShowAlertDialog(String strMessage, String strTitle, int iResId)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setIcon(iResId);
		alertDialog.setTitle(strTitle);
		alertDialog.setMessage(strMessage);

		alertDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Cannot be cancelled, so OK is the only way out, and it runs the same exit steps as the back
	 * button.
	 */
	public void ShowErrorDialog(String strMessage, String strTitle, int iResId)
	{
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);

		errorDialog.setCancelable(false);
		errorDialog.setIcon(iResId);
		errorDialog.setTitle(strTitle);
		errorDialog.setMessage(strMessage);

		errorDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Datamanager.eraseNowActivity();
				UploadService.StartUploadService(ActivityOtherPrintSetting.this, UploadService.class, AppInfo.APP_MODE.PRINSNAP);
				finish();
			}
		});
		errorDialog.show();
	}
	
	/**
	 * The title and message are set only when the dialog is first built. Later calls reshow that
	 * same instance.
	 */
	public void ShowBurnFWDialog()
	{
		String strTitle = getString(R.string.ERROR);
		String strMessage = getString( R.string.SUGGEST_UPDATE_FIRMWARE );

		if (m_CheckBurnFWAlertDialog == null)
		{
			m_CheckBurnFWAlertDialog = new AlertDialog.Builder(this).create();

			m_CheckBurnFWAlertDialog.setCancelable(false);
			m_CheckBurnFWAlertDialog.setCanceledOnTouchOutside(false);

			m_CheckBurnFWAlertDialog.setIcon(android.R.drawable.ic_menu_info_details);
			m_CheckBurnFWAlertDialog.setTitle(strTitle);
			m_CheckBurnFWAlertDialog.setMessage(strMessage);

			m_CheckBurnFWAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// m_strProductIDString is read at click time, so the latest reply's product ID
					// is sent.
					Intent intent = new Intent(getApplicationContext(), BurnFirmwareActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("BUNDLE_MSG_WIRELESS_TYPE", m_strProductIDString);
					intent.putExtras(bundle);

					startActivity(intent);
					
				}
			});

			m_CheckBurnFWAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CANCEL), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					
				}
			});
		}

		m_CheckBurnFWAlertDialog.show();
	}
	
	/**
	 * Builds an alert with confirm and cancel buttons that call the given listeners; the caller
	 * must call show.
	 */
	public AlertDialog newAlertDialog(String titleStr, String msgStr, DialogInterface.OnClickListener lOK, DialogInterface.OnClickListener lCancel) {
		return new AlertDialog.Builder(ActivityOtherPrintSetting.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(titleStr)
			.setMessage(msgStr)
			.setPositiveButton(getString(R.string.confirm), lOK)
			.setNegativeButton(getString(R.string.CANCEL), lCancel)
			.create();
	}
	
	/* ----------------------------------------- */
	protected DialogInterface.OnClickListener WifiOK = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Only opens the system Wi-Fi page. Settings are fetched later by onResume once the
			// user comes back.
			WifiSetting.ShowWifiPage(ActivityOtherPrintSetting.this);

		}
	};

	protected DialogInterface.OnClickListener WifiCancel = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Declining to pick a network leaves the screen with the usual exit cleanup.
			Datamanager.eraseNowActivity();
			UploadService.StartUploadService(ActivityOtherPrintSetting.this, UploadService.class, AppInfo.APP_MODE.PRINSNAP);
			finish();
		}
	};
	/* ----------------------------------------- */
	
}
