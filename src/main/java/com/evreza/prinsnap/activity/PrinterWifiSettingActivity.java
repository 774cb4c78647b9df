/*
 * Lets the user read and change the Wi-Fi SSID and password stored on the printer. onCreate starts
 * a get-setting request to the printer address and shows a wait dialog that cannot be cancelled.
 * Both the get request and the later set request report back through one
 * PrinterWifiSettingHandler, which switches on the message code. Each handled code closes the
 * shared dialog, clears the keep-screen-on flag, and either fills the SSID field or shows an
 * alert. After a successful set, the saved auto-connect password is updated, but only when the
 * saved SSID matches the one entered.
 */
package com.evreza.prinsnap.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evreza.prinsnap.R;
import com.evreza.printerprotocol.MSGHandler;
import com.evreza.printerprotocol.request.HitiPPR_GetWifiSetting;
import com.evreza.printerprotocol.request.HitiPPR_SetWifiSetting;
import com.evreza.printerprotocol.utility.PrintingPhotoUtility;
import com.evreza.trace.GlobalVariable_WifiAutoConnectInfo;
import com.evreza.utility.LogManager;

public class PrinterWifiSettingActivity extends Activity 
{
	// Layout
	PrinterWifiSettingHandler	m_PrinterWifiSettingHandler			= null;
	/**
	 * Shared wait dialog for both the get and set requests; built once by
	 * CreatePrinterWifiSettingHintDialog, then only re-titled and shown, and it is closed only by
	 * the handler.
	 */
	AlertDialog					m_PrinterWifiSettingHintDialog		= null;
	View 						m_PrinterWifiSettingDialogView		= null;
	ProgressBar					m_PrinterWifiSettingProgressBar		= null;
	TextView 					m_PrinterWifiSettingMSGTextView		= null;

	EditText 					m_PrinterPasswordEditText			= null;
	EditText 					m_PrinterSSIDEditText				= null;

	Button 						m_ApplyToPrinterButton				= null;
	ImageButton					m_BackButton						= null;
	TextView 					m_TitleTextView						= null;
	ProgressBar 				m_ProgressBar 						= null;
	
	// Global Variable
	private GlobalVariable_WifiAutoConnectInfo	m_WifiAutoConnectInfo	= null;
	
	// Screen
	int			m_iScreenWidth 					= 0;
	int 		m_iScreenHeight 				= 0;

	/**
	 * One sixth of the screen width, so a 1080-pixel-wide screen gives 180 through integer
	 * division.
	 */
	int 		m_iItemSize						= 0;
	
	// Protocol
	HitiPPR_GetWifiSetting 						m_HitiPPR_GetWifiSetting			= null;
	/**
	 * A new instance replaces this one on every valid Apply click, so the handler only reads the
	 * get request's SSID.
	 */
	HitiPPR_SetWifiSetting 						m_HitiPPR_SetWifiSetting			= null;
	
	LogManager	LOG	= null;


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_printer_wifi_setting);
		
		LOG = new LogManager( 0 );
		LOG.i( "onCreate PrinterWifiSettingActivity", "onCreate PrinterWifiSettingActivity" );
		
		// Built here but read or written only in the handler's set-success case, after
		// RestoreGlobalVariable loads the stored values.
		m_WifiAutoConnectInfo = new GlobalVariable_WifiAutoConnectInfo(this);
		// 取得螢幕尺寸
		DisplayMetrics dm = new DisplayMetrics();      
		getWindowManager().getDefaultDisplay().getMetrics(dm);      
		m_iScreenWidth = dm.widthPixels;
		m_iScreenHeight = dm.heightPixels;
		
		m_iItemSize = m_iScreenWidth/6;
	
		// Title
		m_TitleTextView = (TextView)findViewById(R.id.m_TitleTextView);
		m_TitleTextView.setText(getResources().getText(R.string.PrinterWiFiSettingActivity_m_TitleTextView));
		
		// Button
		m_ApplyToPrinterButton = (Button)findViewById(R.id.m_ApplyToPrinterButton);
		m_ApplyToPrinterButton.setOnClickListener(new Button.OnClickListener() 
        {
            public void onClick(View v) 
            {	
            	onApplyToPrinterButtonClicked(v);
            }
        });
		
		m_BackButton = (ImageButton)findViewById(R.id.m_BackButton);
		m_BackButton.setOnClickListener(new ImageButton.OnClickListener() 
        {
            public void onClick(View v) 
            {	
            	onBackButtonClicked(v);
            }
        });
		
		// ProgressBar
       	m_ProgressBar = (ProgressBar)findViewById(R.id.loadThumbnailProgressBar);
       	// Visible and then immediately gone, so the page progress bar starts hidden.
       	m_ProgressBar.setVisibility(View.VISIBLE);
       	m_ProgressBar.setVisibility(View.GONE);
       	m_ProgressBar.setIndeterminate(true);
        
		// EditText
		m_PrinterPasswordEditText = (EditText)findViewById(R.id.m_PrinterPasswordEditText);
		m_PrinterSSIDEditText = (EditText)findViewById(R.id.m_PrinterSSIDEditText);
		
		// Must exist before either request is built, because both are given this handler to post
		// their results to.
		m_PrinterWifiSettingHandler = new PrinterWifiSettingHandler();
		
		// Get value from printer
		m_HitiPPR_GetWifiSetting = new HitiPPR_GetWifiSetting(PrinterWifiSettingActivity.this, PrintingPhotoUtility.PRINTER_IP, PrintingPhotoUtility.PRINTER_PORT, m_PrinterWifiSettingHandler);
		
		CreatePrinterWifiSettingHintDialog();
		// The title is set after show, replacing the SETTING_DATA_TO_PRINTER title that the
		// creation step sets by default.
		m_PrinterWifiSettingHintDialog.show();
		m_PrinterWifiSettingHintDialog.setTitle(R.string.GETTING_DATA_FROM_PRINTER);
		
		// The handler expects code 325 with the SSID, or 326 or 312 with an error, to close the
		// dialog opened above.
		m_HitiPPR_GetWifiSetting.start();
	}
	
	@Override
	protected void onStart()
	{
		LOG.i("onStart()", "PrinterWifiSettingActivity");
		
		super.onStart();
		
		
	}
	@Override
	protected void onResume()
	{
		LOG.i("onResure()", "PrinterWifiSettingActivity");
		
		super.onResume();
	
		
	}
	
	@Override
	protected void onPause()
	{
		LOG.i("onPause()", "PrinterWifiSettingActivity");
		
		super.onPause();
		
	}
	
	@Override
	protected void onStop()
	{
		LOG.i("onStop()", "PrinterWifiSettingActivity");
		
		super.onStop();
		
	}
	
	@Override 
	public void onDestroy() 
	{
		LOG.i("onDestroy", "PrinterWifiSettingActivity");
		
		
		
		super.onDestroy();
	} 
	
	@Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {   
        super.onActivityResult( requestCode, resultCode, data );    
    	    
    }


	public void onBackButtonClicked(View v)
	{
		Intent returnIntent = new Intent();
		 
		// Always reports cancelled with an empty intent, even after a successful apply.
		setResult(RESULT_CANCELED, returnIntent);
		finish();		
	}
	
	public void onApplyToPrinterButtonClicked(View v)
	{
		// The SSID must not be empty; the password is empty (open network) or has exactly 5 or 13
		// characters. Anything else shows the alert instead.
		if(m_PrinterSSIDEditText.getText().length() > 0 && (m_PrinterPasswordEditText.getText().length() == 0 || // 當SSID有設定，密碼為空字串時，為Open
				m_PrinterPasswordEditText.getText().length() == 5 || m_PrinterPasswordEditText.getText().length() == 13) ) //當PrinterPasswordEditText的長度不為0,不為5,也不為13時，Error
		{
			// Keep the screen on while the setting is applied
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			// Reuses the existing dialog if the get step already built it; only the title changes
			// for the set step.
			CreatePrinterWifiSettingHintDialog();
			m_PrinterWifiSettingHintDialog.setTitle(R.string.SETTING_DATA_TO_PRINTER);
			m_PrinterWifiSettingHintDialog.show();
			
			// SSID and password must be passed before start; for example, SSID "Cam" with password
			// "12345" passes the length check above.
			m_HitiPPR_SetWifiSetting = new HitiPPR_SetWifiSetting(PrinterWifiSettingActivity.this, PrintingPhotoUtility.PRINTER_IP, PrintingPhotoUtility.PRINTER_PORT, m_PrinterWifiSettingHandler);
			m_HitiPPR_SetWifiSetting.SetSSID(m_PrinterSSIDEditText.getText().toString());
			m_HitiPPR_SetWifiSetting.SetPassword(m_PrinterPasswordEditText.getText().toString());
			m_HitiPPR_SetWifiSetting.start();
		}
		else
		{
			// Empty SSID or invalid password length
			String strMSG = getString(R.string.PASSWORD_SETTING_ALERT_MSG);
			String strTitle = getString(R.string.PASSWORD_SETTING);
			ShowAlertDialog(strMSG, strTitle, android.R.drawable.ic_menu_info_details);
		}
	}
	
	void	CreatePrinterWifiSettingHintDialog()
	{
		// The null guard inflates the view and progress bar only once; later calls do nothing, and
		// the caller sets the title itself.
		if(m_PrinterWifiSettingHintDialog == null)
		{
			m_PrinterWifiSettingHintDialog = new AlertDialog.Builder(this).create();
			// Because the dialog is neither cancellable nor closed by touching outside, the user
			// stays blocked until the handler dismisses it.
			m_PrinterWifiSettingHintDialog.setCanceledOnTouchOutside(false);
			m_PrinterWifiSettingHintDialog.setCancelable(false);
			
			m_PrinterWifiSettingHintDialog.setTitle(R.string.SETTING_DATA_TO_PRINTER); 
			
			m_PrinterWifiSettingDialogView = getLayoutInflater().inflate(R.layout.dialog_printer_wifi_setting, null);
			
			m_PrinterWifiSettingProgressBar = (ProgressBar) m_PrinterWifiSettingDialogView.findViewById(R.id.m_PrinterWifiSettingProgressBar);
			m_PrinterWifiSettingProgressBar.setVisibility(View.VISIBLE);
			m_PrinterWifiSettingProgressBar.setIndeterminate(true);
			
			m_PrinterWifiSettingMSGTextView = (TextView) m_PrinterWifiSettingDialogView.findViewById(R.id.m_PrinterWifiSettingMSGTextView);
			m_PrinterWifiSettingMSGTextView.setText( "\n" + getString(R.string.PLEASE_WAIT) + "\n" );
			
			m_PrinterWifiSettingHintDialog.setView( m_PrinterWifiSettingDialogView );
		}
	}
	
	/**
	 * Builds a new dialog on every call; the OK button's empty listener leaves only the default
	 * dismiss-on-click behaviour.
	 */
	public void ShowAlertDialog( String strMessage, String strTitle, int iResId )
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		
		alertDialog.setIcon( iResId );
		alertDialog.setTitle( strTitle);
		alertDialog.setMessage( strMessage );
		
		alertDialog.setPositiveButton( getString(R.string.OK), new DialogInterface.OnClickListener() 
		{
            public void onClick(DialogInterface dialog, int which) 
            {
            	
            }
        });
		
		alertDialog.show();
	}
	
	/**
	 * Runs the UI side of both requests; each error case reads its text from the "MSG" bundle key,
	 * and a missing bundle leaves the alert with a null message.
	 */
	class PrinterWifiSettingHandler extends MSGHandler
	{
	    @Override
	    public void handleMessage(Message msg) 
	    {
	    	Bundle	buddle = null;
	    	// Codes not listed fall to default and are ignored, which leaves the wait dialog
	    	// showing.
	    	switch( msg.what )
	    	{
				case 312: // Error reported by the printer request
				{
					m_PrinterWifiSettingHintDialog.dismiss();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					
					buddle = msg.getData();
					String strTitle = getString(R.string.ERROR);
					String strMSG = null;
					if(buddle != null){
						strMSG = buddle.getString("MSG");
					}
					ShowAlertDialog(strMSG, strTitle, android.R.drawable.ic_menu_info_details);
				}
					break;
					
				case 325:	// Get WiFi Setting OK (Get SSID and Password)
					m_PrinterWifiSettingHintDialog.dismiss();	
					
					// Only the SSID is copied from the get request; the password field keeps
					// whatever the user typed.
					m_PrinterSSIDEditText.setText(m_HitiPPR_GetWifiSetting.GetAttrSSID());
					
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
					
				case 326: // Get WiFi Setting Error (Get SSID and Password)
				{
					m_PrinterWifiSettingHintDialog.dismiss();
					
					buddle = msg.getData();
					String strTitle = getString(R.string.ERROR);
					String strMSG = null;
					if(buddle != null){
						strMSG = buddle.getString("MSG");
					}
					ShowAlertDialog(strMSG, strTitle, android.R.drawable.ic_menu_info_details);
					
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}	
					break;
				
			
				case 327:	// Set Wifi Setting OK (Set SSID and Password)
				{
					m_PrinterWifiSettingHintDialog.dismiss();	
					
					String strTitle = getString(R.string.COMPLETE);
					String strMSG= getString(R.string.SET_SSID_AND_PASSWORD_SUCCESS);
					
					// Restore the Global Variable
					m_WifiAutoConnectInfo.RestoreGlobalVariable();
					// The stored password changes only when the stored SSID equals the entered
					// one; for example, stored "Cam" with entered "Cam" saves the new password,
					// while entered "Cam2" or a null stored SSID leaves it untouched.
					if(m_WifiAutoConnectInfo.GetSSID() != null && m_WifiAutoConnectInfo.GetSSID().equals(m_PrinterSSIDEditText.getText().toString()))
					{
						// Set the password
						if(m_PrinterPasswordEditText.getText().length() == 0) // open
							m_WifiAutoConnectInfo.SetPassword("");
						else
							m_WifiAutoConnectInfo.SetPassword(m_PrinterPasswordEditText.getText().toString());
						
						// Save the Global Variable
						m_WifiAutoConnectInfo.SaveGlobalVariableForever();
					}

					// The success alert is shown whether or not the stored auto-connect info was
					// updated.
					ShowAlertDialog(strMSG, strTitle, android.R.drawable.ic_menu_edit);
					
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);					
				}	
					break;
					
				// This case has no braces, so its strTitle and strMSG share the switch's scope; no
				// other case declares them outside a block, which keeps the names from clashing.
				case 328: // Set WiFi Setting Error (Set SSID and Password)
					m_PrinterWifiSettingHintDialog.dismiss();	
					
					buddle = msg.getData();
					String strTitle = getString(R.string.ERROR);
					String strMSG = null;
					if(buddle != null){
						strMSG = buddle.getString("MSG");
					}
					ShowAlertDialog(strMSG, strTitle, android.R.drawable.ic_menu_info_details);
					
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
					

				default:
					break;
	    	}
	    }
	}
	
	

}
