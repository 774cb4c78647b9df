/*
 * Runs the screen that sends a firmware image to the printer at PrintingPhotoUtility.PRINTER_IP
 * and PRINTER_PORT and reports the outcome. onCreate stops the upload service and reads the
 * product type from the intent. For P231 or P232 it then fills in a description and a version
 * label taken from BurnFWUtility.GetTheNewestFWVersion. The apply button opens a non-cancelable
 * progress dialog, keeps the screen on, opens a firmware stream from the APK assets or the app
 * folder and starts a HitiPPR_BurnFirmware request. That request and any later
 * HitiPPR_RecoveryPrinter request post to the one BurnFirmwareHandler, which either advances the
 * dialog's bar or dismisses it, clears the screen-on flag and shows a result alert.
 */
package com.evreza.prinsnap.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evreza.prinsnap.R;
import com.evreza.printerprotocol.MSGHandler;
import com.evreza.printerprotocol.WirelessType;
import com.evreza.printerprotocol.request.HitiPPR_BurnFirmware;
import com.evreza.printerprotocol.request.HitiPPR_RecoveryPrinter;
import com.evreza.printerprotocol.utility.BurnFWUtility;
import com.evreza.printerprotocol.utility.PrintingPhotoUtility;
import com.evreza.service.upload.UploadService;
import com.evreza.utility.FileUtility;
import com.evreza.utility.LogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BurnFirmwareActivity extends Activity {
	
	/**
	 * Progress dialog and its parts, built once by CreateBurnFirmwareHintDialog and reused on
	 * later taps; the handler dismisses or updates them, so it relies on an earlier apply tap
	 * having built them.
	 */
	AlertDialog   			m_BurnFirmwareHintDialog		 =  null; 
	View 	 	  			m_BurnFirmwareDialogView		 =  null;
	ProgressBar   			m_BurnFirmwareProgressBar	  	 =  null;
	TextView	  			m_BurnFirmwareMSGTextView	  	 =  null;
	/**
	 * Single instance created in onCreate and shared by the burn request and every recovery
	 * request.
	 */
	BurnFirmwareHandler  	m_BurnFirmwareHandler		  	 =  null;
	
	Button					m_ApplyToPrinterButton			 =  null; 
	ImageButton   		  	m_BackButton			  	     =  null;
	TextView      		  	m_TitleTextView		  	   		 =  null;
	
	ProgressBar   		  	m_ProgressBar		  		  	 =	null;
	
	/*-------------------------------------------------------------
	 *   data
	 *-------------------------------------------------------------*/
	int								m_iScreenWidth			 =  0;
	int								m_iScreenHeight			 =  0;
	int								m_iItemSize				 =  0;
	
	/**
	 * A new burn request is built on every apply tap, and a new recovery request on every OK in
	 * the recovery alert.
	 */
	HitiPPR_BurnFirmware 			m_HitiPPR_BurnFirmware  = null;
	HitiPPR_RecoveryPrinter 		m_HitiPPR_RecoveryPrinter = null;
	AssetManager					m_AssetManager = null;
	
	/**
	 * Defaults to P231 unless GetBundle replaces it; it picks the description string, the number
	 * passed to GetTheNewestFWVersion and which firmware file is sent.
	 */
	String							m_strProductIDString     = WirelessType.TYPE_P231;
	
	TextView 						m_BurnFirmwareFeatureDescriptionTextView = null;
	TextView                     m_BurnFirmwareVersionTextView = null;
	/*-------------------------------------------------------------
	 *   android 
	 *-------------------------------------------------------------*/
	LogManager 					LOG=	null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        // Android requires window features to be requested before setContentView adds content,
        // otherwise it throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.activity_burn_firmware);
		
		/*-------------------------------------------------------------
		 *   general data
		 *-------------------------------------------------------------*/
		LOG	=	new	LogManager(0);
		LOG.i("onCreate BurnFirmwareActivity", "onCreate BurnFirmwareActivity");
		
		/*-------------------------------------------------------------
		 *   Stop upload service 
		 *-------------------------------------------------------------*/
		UploadService.StopUploadService(this, UploadService.class);
		
		/*-------------------------------------------------------------
		 *   data
		 *-------------------------------------------------------------*/
		GetBundle();
		
		DisplayMetrics               dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        m_iScreenWidth = dm.widthPixels;
        m_iScreenHeight = dm.heightPixels;
        // One sixth of the screen width, e.g. a 1080 px wide screen gives 180.
        m_iItemSize     = m_iScreenWidth/6;
        
		/*-------------------------------------------------------------
		 *  layout Title
		 *-------------------------------------------------------------*/
        m_TitleTextView =  (TextView)findViewById(R.id.m_TitleTextView);
        m_TitleTextView.setText(getResources().getText(R.string.BurnFirmwareActivity_m_TitleTextView));
        
		/******************************************************************************
		 * m_ApplyToPrinterButton
		 ******************************************************************************/
        m_ApplyToPrinterButton = (Button) findViewById(R.id.m_ApplyToPrinterButton);
		m_ApplyToPrinterButton.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				onApplyToPrinterButtonClicked(v);
			}});
		
		/******************************************************************************
		 * m_BackButton
		 ******************************************************************************/
		m_BackButton = (ImageButton)findViewById(R.id.m_BackButton);
		m_BackButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				onBackButtonClicked(v);
			} });
		
		/******************************************************************************
		 * m_ProgressBar
		 ******************************************************************************/
		m_ProgressBar = (ProgressBar)findViewById(R.id.loadThumbnailProgressBar);
		
		// Shown and then hidden at once, so the spinner starts out gone; setIndeterminate only
		// sets how it looks once something shows it.
		m_ProgressBar.setVisibility(View.VISIBLE);
		
		m_ProgressBar.setVisibility(View.GONE);
		
		m_ProgressBar.setIndeterminate(true);
		
		/*-------------------------------------------------------------
		 *   HitiPPR_BurnFirmware
		 *-------------------------------------------------------------*/	
		m_BurnFirmwareHandler = new BurnFirmwareHandler();
		
		// Kept for onApplyToPrinterButtonClicked, which opens the bundled firmware through it.
		m_AssetManager = getAssets();
		
		// Two separate checks rather than else-if; a product ID matching neither leaves both
		// labels untouched and their fields null.
		if(m_strProductIDString.equals(WirelessType.TYPE_P231))
		{
			m_BurnFirmwareFeatureDescriptionTextView = (TextView)findViewById(R.id.m_BurnFirmwareFeatureDescriptionTextView);
			 m_BurnFirmwareFeatureDescriptionTextView.setText(this.getString(R.string.descriptions) );
			 
			 m_BurnFirmwareVersionTextView = (TextView)findViewById(R.id.m_BurnFirmwareVersionTextView);
			 // Only retPair.second is used here, appended to the version label; this call passes 4
			 // and false, while the apply path passes 4 and true.
			 Pair<Integer, String>   retPair = BurnFWUtility.GetTheNewestFWVersion(this, 4, false);
			 String								strVersion = this.getString(R.string.THE_LAST_FIRMWARE) + retPair.second;
			 m_BurnFirmwareVersionTextView.setText(strVersion);
		}
		
		if(m_strProductIDString.equals(WirelessType.TYPE_P232))
		{
			m_BurnFirmwareFeatureDescriptionTextView = (TextView)findViewById(R.id.m_BurnFirmwareFeatureDescriptionTextView);
			 m_BurnFirmwareFeatureDescriptionTextView.setText(this.getString(R.string.descriptions_p232) );
			 
			 m_BurnFirmwareVersionTextView = (TextView)findViewById(R.id.m_BurnFirmwareVersionTextView);
			 // Same as the P231 block but with the P232 description and argument 5.
			 Pair<Integer, String>   retPair = BurnFWUtility.GetTheNewestFWVersion(this, 5, false);
			 String								strVersion = this.getString(R.string.THE_LAST_FIRMWARE) + retPair.second;
			 m_BurnFirmwareVersionTextView.setText(strVersion);
		}
		
	}
	
	/**
	 * The lifecycle callbacks from here through onDestroy only log and call super; onDestroy logs
	 * before calling super.
	 */
	@Override 
	protected void onStart() {
		super.onStart();
		
		LOG.i("onStart()", "BurnFirmwareActivity");
		
	}
    
	@Override
  	protected void onResume() {
  		super.onResume();
  		
  		LOG.i("onResure()", "BurnFirmwareActivity");
  		
  	}
	
    @Override
  	protected void onPause() {
  		super.onPause();
  		
  		LOG.i("onPause()", "BurnFirmwareActivity");
  		
  	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	LOG.i("onStop()", "BurnFirmwareActivity");    	
    }
	
    @Override
    public void onDestroy() {
        
    	LOG.i("onDestroy", "BurnFirmwareActivity");
    	
        super.onDestroy();
    }
  	
	/**
	 * Forwards to super and handles no request code itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/*-------------------------------------------------------------
	 *  onBackButtonClicked
	 *-------------------------------------------------------------*/
	public void onBackButtonClicked(View v)
	{
        // Hands RESULT_CANCELED with an empty intent back to the caller and closes; this is the
        // only place in the class that sets a result.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED,returnIntent);     
	    finish();
	}
	
	/*-------------------------------------------------------------
	 *  GetBundle
	 *-------------------------------------------------------------*/	
	void GetBundle()
	{
       	// The P231 default is replaced only when the intent carries extras; a caller that sends
       	// extras must include this key, because onCreate calls equals on the value it stores.
       	Bundle bundle = this.getIntent().getExtras();

       	if(bundle !=null)
       	{
       		m_strProductIDString = bundle.getString("BUNDLE_MSG_WIRELESS_TYPE");
       	} 
	}
	
	/*-------------------------------------------------------------
	 *  onApplyToPrinterButtonClicked
	 *-------------------------------------------------------------*/	
	public void onApplyToPrinterButtonClicked(View v)
	{
		// Builds the dialog on the first tap, or resets its bar and title on later taps, before
		// showing it.
		CreateBurnFirmwareHintDialog();
		
		m_BurnFirmwareHintDialog.show();
		
		// Keeps the display awake during the transfer; each handler case that dismisses the
		// dialog, and both file-open failures below, clear this flag again.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// A new request per tap, bound to the shared handler so that its progress and result
		// messages reach the switch below.
		m_HitiPPR_BurnFirmware =	new HitiPPR_BurnFirmware(this, PrintingPhotoUtility.PRINTER_IP, PrintingPhotoUtility.PRINTER_PORT, m_BurnFirmwareHandler);
		
		try{
			
			if (m_strProductIDString.equals(WirelessType.TYPE_P231) )
			{
				// Use the bundled asset firmware or the one in the app folder, as GetTheNewestFWVersion reports
				Pair<Integer, String>  				retPair = BurnFWUtility.GetTheNewestFWVersion(this, 4, true);
		        	
		        // Only a first value of exactly 0 selects the APK asset; every other value reads
		        // the copy under the app root path.
		        if(retPair.first == 0 )
		        {
		        	m_HitiPPR_BurnFirmware.SetFirmwareInputStream(m_AssetManager.open("FW_PRINGO/ROM_ALL.bin")) ;
		        }
		        else
		        {
		        	try {
		        		
		        		// Same relative path as the asset, placed under the app root, e.g. root R
		        		// gives R/FW_PRINGO/ROM_ALL.bin.
		        		File file = new File(FileUtility.GetSDAppRootPath(this) + "/" + "FW_PRINGO/ROM_ALL.bin");	 
						LOG.e("BurnFW",file.getPath());
						// Ownership of the stream passes to the request; this method never closes
						// it.
						InputStream 	is = new BufferedInputStream(new FileInputStream(file));
						m_HitiPPR_BurnFirmware.SetFirmwareInputStream(is);
						
					} catch (IOException e) {
						
						// A missing or unreadable file undoes this tap's setup by dismissing the
						// dialog and letting the screen sleep, shows an error and returns before
						// start, so nothing is sent.
						e.printStackTrace();
						m_BurnFirmwareHintDialog.dismiss();
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						ShowAlertDialog(getString(R.string.ERROR_PRINTER_FIRMWARE_UPDATE), getString(R.string.ERROR), android.R.drawable.ic_menu_info_details);
						return;
					}
		        }
			}
			
			// Checked independently of the P231 block; it mirrors that path with ROM_ALL_p232.bin
			// and argument 5.
			if(m_strProductIDString.equals(WirelessType.TYPE_P232))
			{
				// Use the bundled asset firmware or the one in the app folder, as GetTheNewestFWVersion reports
				Pair<Integer, String>  				retPair = BurnFWUtility.GetTheNewestFWVersion(this, 5, true);
					
				if(retPair.first == 0 )
				{
					m_HitiPPR_BurnFirmware.SetFirmwareInputStream(m_AssetManager.open("FW_PRINGO/ROM_ALL_p232.bin")) ;
				}
				else
				{
					try{
						
						File file = new File(FileUtility.GetSDAppRootPath(this) + "/" + "FW_PRINGO/ROM_ALL_p232.bin");
						InputStream 	is = new BufferedInputStream(new FileInputStream(file));
						m_HitiPPR_BurnFirmware.SetFirmwareInputStream(is);
					} catch (IOException e) {
												
						// Same rollback as the P231 branch, so no request is started.
						e.printStackTrace();
						m_BurnFirmwareHintDialog.dismiss();
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						ShowAlertDialog(getString(R.string.ERROR_PRINTER_FIRMWARE_UPDATE), getString(R.string.ERROR), android.R.drawable.ic_menu_info_details);
						return;
					}
				} //<< else
				
			}//<< P232
			
			// Results arrive later as messages to BurnFirmwareHandler rather than as a return
			// value.
			m_HitiPPR_BurnFirmware.start();
			
        } catch (IOException e) {
		
        // Only a failed AssetManager.open reaches this catch, so start is skipped and just the
        // stack trace is printed.
        e.printStackTrace();
		} 
	}
	
	/*-------------------------------------------------------------
	 *   Create Burn Firmware Hint Dialog
	 *-------------------------------------------------------------*/
	void CreateBurnFirmwareHintDialog()
	{
		// Built and cached on first use; the inflated view and its bar and text are reused, so
		// later taps only reset the progress and the title.
		if(m_BurnFirmwareHintDialog == null  )
		{	
			m_BurnFirmwareHintDialog = new AlertDialog.Builder(this).create();
			
			// Neither back nor an outside touch closes it; only the handler's dismiss calls and
			// the file-error paths do.
			m_BurnFirmwareHintDialog.setCanceledOnTouchOutside(false) ;
			
			m_BurnFirmwareHintDialog.setCancelable(false);
			
			m_BurnFirmwareDialogView = getLayoutInflater().inflate(R.layout.dialog_burn_firmware, null);
			
			m_BurnFirmwareProgressBar = (ProgressBar)   m_BurnFirmwareDialogView.findViewById(R.id.m_BurnFirmwareProgressBar);
			
			m_BurnFirmwareProgressBar.setVisibility(View.VISIBLE);
			
			m_BurnFirmwareMSGTextView = (TextView)   m_BurnFirmwareDialogView.findViewById(R.id.m_BurnFirmwareMSGTextView);
			
			m_BurnFirmwareMSGTextView.setText("\n" +this.getString(R.string.PLEASE_WAIT) + "\n");
			
			m_BurnFirmwareHintDialog.setView(m_BurnFirmwareDialogView);
			
		}
		
		// ProgressBar clamps progress at zero, so subtracting 100 returns any earlier value up to
		// 100 to 0 before a new burn, e.g. 80 becomes 0.
		m_BurnFirmwareProgressBar.incrementProgressBy(-100);
		
		// Set on every call because case 316 may have switched the title to the check-data text.
		m_BurnFirmwareHintDialog.setTitle(R.string.SETTING_DATA_TO_PRINTER);
	}
	/*-------------------------------------------------------------
	 *   ShowAlertDialog
	 *-------------------------------------------------------------*/
	public void ShowAlertDialog(String strMessage, String strTitle, int iResId)
	{
		
		/******************************************************************************
		* AlertDialog
		******************************************************************************/
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	
        alertDialog.setIcon(iResId);
        alertDialog.setTitle(strTitle);
        alertDialog.setMessage(strMessage);
	    // The listener is empty; a builder dialog closes itself when a button is pressed, so this
	    // alert only informs.
	    alertDialog.setPositiveButton(this.getString(R.string.OK), new DialogInterface.OnClickListener() 
	    {
	       public void onClick(DialogInterface dialog, int which) 
	       {

	       }
	    });
		alertDialog.show();
	}
	
	/*-------------------------------------------------------------
	 *   ShowCancelAlertDialog
	 *-------------------------------------------------------------*/
	public void ShowCancelAlertDialog(String strMessage, String strTitle, int iResId)
	{
		// Unlike ShowAlertDialog this alert cannot be cancelled, so pressing OK, which runs
		// RecoveryPrinter, is the only way out.
		AlertDialog   alertDialog = new AlertDialog.Builder(this).create();
		
		alertDialog.setCancelable(false);
	    alertDialog.setCanceledOnTouchOutside(false) ;
		
        alertDialog.setIcon(iResId);
        alertDialog.setTitle(strTitle);
        alertDialog.setMessage(strMessage);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.OK), new DialogInterface.OnClickListener() 
        {
			public void onClick(DialogInterface dialog, int which) 
			{
				RecoveryPrinter();
			}
        });
        
		alertDialog.show();
	}
	/*-------------------------------------------------------------
	 *  RecoveryPrinter
	 *-------------------------------------------------------------*/
	void RecoveryPrinter()
	{
		// A new recovery request per call, posting to the same handler as the burn request, so its
		// messages go through the same switch.
		m_HitiPPR_RecoveryPrinter = new HitiPPR_RecoveryPrinter(this, PrintingPhotoUtility.PRINTER_IP, PrintingPhotoUtility.PRINTER_PORT, m_BurnFirmwareHandler);
		
		m_HitiPPR_RecoveryPrinter.SetSilentMode();
		
		m_HitiPPR_RecoveryPrinter.start();
	}
	/*-------------------------------------------------------------
	 *   Burn Firmware Handler
	 *-------------------------------------------------------------*/
	class BurnFirmwareHandler extends MSGHandler
	{
	    public void handleMessage(Message msg) 
	    {
	    	// Every case except 316 and 305/306 dismisses the hint dialog and clears the screen-on
	    	// flag before showing an alert.
	    	switch(msg.what)
	    	{

	    		// The only case that offers recovery: its non-cancelable alert runs
	    		// RecoveryPrinter once OK is pressed.
	    		case 	314:
	    		{
	    			m_BurnFirmwareHintDialog.dismiss() ;
					
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					
		    		String  strTitle=   BurnFirmwareActivity.this.getString(R.string.ERROR);
		    		
		    		String  strMSG = BurnFirmwareActivity.this.getString(R.string.ERROR_PRINTER_FIRMWARE_UPDATE);
		    		
		    		ShowCancelAlertDialog(strMSG, strTitle, android.R.drawable.ic_menu_info_details);
	    			
	    			break;
	    		}
	    			
	    		// Shows the sender's text from the MSG extra under an error title; with no bundle,
	    		// strMSG stays null.
	    		case 	312:
	    		{
	    			m_BurnFirmwareHintDialog.dismiss() ;
					
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					
		    		Bundle buddle = msg.getData();
		    		
	                String strTitle = null, strMSG = null;
	                
	    			strTitle = BurnFirmwareActivity.this.getString(R.string.ERROR);
	    			
	                if (buddle != null)
	                {
	                    strMSG = buddle.getString("MSG");
	                }
	                
					ShowAlertDialog(strMSG, strTitle, android.R.drawable.ic_menu_info_details);
	    			
	    			break;
	    		}
	    			
	    		// 313 and 315 show fixed text under the complete title, 313 with the same-version
	    		// string and 315 with the success string.
	    		case 	313:
	    		{
	    			m_BurnFirmwareHintDialog.dismiss() ;
					
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					
		    		String strMSG = BurnFirmwareActivity.this.getString(R.string.BURN_FIRMWARE_SAME_VERSION);
		    		String strTitle = BurnFirmwareActivity.this.getString(R.string.COMPLETE);
		    		
		    		ShowAlertDialog(strMSG, strTitle, android.R.drawable.ic_menu_info_details);
		    		 		
	    			break;
	    		}
	    			
	    		case 	315:
	    		{
	    			m_BurnFirmwareHintDialog.dismiss() ;
					
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					
		    		String strMSG = BurnFirmwareActivity.this.getString(R.string.BURN_FIRMWARE_SUCCESS);
		    		String strTitle = BurnFirmwareActivity.this.getString(R.string.COMPLETE);
		    		
		    		ShowAlertDialog(strMSG, strTitle, android.R.drawable.ic_menu_info_details);
	    			
	    			break;
	    		}
	    			
	    		// Adds the MSG value to the bar and keeps the dialog open; a missing bundle adds
	    		// 0, but a bundle without a numeric MSG makes parseInt throw
	    		// NumberFormatException.
	    		case 	316:
	    		{
	    			Bundle buddle = msg.getData();
		    		
	                String strMSG = "0";
	                
	                if (buddle != null)
	                {
	                    strMSG = buddle.getString("MSG");
	                }
	                
	    			m_BurnFirmwareProgressBar.incrementProgressBy(Integer.parseInt(strMSG)) ;
	    			
	    			// Exact match: steps of 20 reach 80 on the fourth message and switch the
	    			// title, while steps of 30 go 30, 60, 90 and never do.
	    			if(m_BurnFirmwareProgressBar.getProgress() == 80)
	    			{
	    				m_BurnFirmwareHintDialog.setTitle(R.string.BURN_FIRMWARE_CHECK_DATA) ;
	    			}
	    			
	    			break;
	    		}
	    			
	    		// Like 312, but the alert uses the close/cancel icon.
	    		case 	317:
	    		{
	    			m_BurnFirmwareHintDialog.dismiss() ;
					
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					
		    		Bundle buddle = msg.getData();
		    		
	                String strTitle = BurnFirmwareActivity.this.getString(R.string.ERROR);
	                String strMSG = null;
	                
	                if (buddle != null)
	                {
	                    strMSG = buddle.getString("MSG");
	                }
	                
					ShowAlertDialog(strMSG, strTitle, android.R.drawable.ic_menu_close_clear_cancel);
	    			
	    			break;
	    		}
	    			
	    		// Only logged, with no change to the dialog or the screen-on flag.
	    		case 	305:
	    		case 	306:

					LOG.i("REQUEST_RECOVERY_PRINTER", "Finish");
	    			 
	    			 break;
	    		
	    		default:
	    			break;
	    	}
	    }
	};//class BurnFirmwareHandler extends MSGHandler

}
