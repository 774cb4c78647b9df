/*
 * Prints one photo on a wireless printer and first makes sure the phone is on the printer's Wi-Fi
 * network. onCreate reads the photo and print options from the intent, shows a preview, and then
 * either prints at once or asks whether to use the current network. Wi-Fi work runs on worker
 * threads that post numbered messages to WifiHandler. A scan posts 1 to join the saved network,
 * the connect poll posts 3 to start printing, and 2 reports failure. Printing is driven by
 * PrintingPhotoUtility, which reports progress through OnPrintingPhotoListener. The flags m_bRun,
 * m_bRunConnect, m_bFinishFlag and m_bPrintFlag are shared by threads, handler, dialogs and key
 * handling, and they stop loops, suppress dialogs and lock the option buttons.
 */
package com.evreza.prinsnap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evreza.AppInfo.AppInfo;
import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.printerprotocol.WirelessType;
import com.evreza.printerprotocol.utility.PrintingPhotoListener;
import com.evreza.printerprotocol.utility.PrintingPhotoUtility;
import com.evreza.service.upload.UploadService;
import com.evreza.ui.hitiwebview.HitiWebView;
import com.evreza.ui.hitiwebview.HitiWebViewListener;
import com.evreza.utility.Install.ZIP_AND_COPY_INSTALLER_ERROR;
import com.evreza.web.download.WEB_DOWNLOAD_ERROR;
import com.jalmetra.prinsnap.WifiAdmin;

public class ActivityPrint extends BaseActivity implements View.OnClickListener
{
    /**
     * Tag for the printing callback logs; the Wi-Fi and destroy logs use their own tags.
     */
    private String LOG_TAG = "LOG_TAG";

    /**
     * Looked up in SetupWebView and detached and destroyed in ReleaseWebView when the activity is
     * destroyed.
     */
    private HitiWebView m_HitiWebView = null;
     
    private OnHitiWebViewListener m_OnHitiWebViewListener = null;
     
    private ProgressBar m_HitiWebViewLoadProgressBar = null;

    /**
     * A new instance is built by each onPrintingButtonClicked call; back, resend and the firmware
     * dialog's cancel act on the latest one.
     */
    private PrintingPhotoUtility m_PrintingPhotoUtility = null;

    /**
     * One listener, created in onCreate and attached to every utility built afterwards.
     */
    private OnPrintingPhotoListener m_OnPrintingPhotoListener = null;

    private TextView m_PrintingStatusTextView = null;

    private TextView m_PrintCountTextView = null;

    private Button m_PrintingButton = null;

    // Burn FW
    private static final int REQUEST_BURN_FIRMWARE_ACTIVITY = 101;
    // model passed to the firmware burning activity
    private String m_strProductIDString = WirelessType.TYPE_P231;
    // paper feed
    private static final String PAPER_FEED_PATH = "file:///android_asset/ERROR_PRINGO/Paperfeed/paperfeed.html";
    
    /**
     * Filled from intent extras in onCreate. A colour of 1 is labelled gold and anything else
     * silver, and btnCount keeps the count between 1 and 5.
     */
    public  String m_strPicPath 		= "";
	public  String m_strPicPathGold		= "";
	public  int m_iPrintColor 			= 0;	
	public  int m_iPrintCount 			= 1;
	/**
	 * When false, the preview is rotated by -90 degrees before it is shown.
	 */
	private boolean m_bHVFlag  			= true;
	public  boolean m_bFlash 			= false;
	
	public Button btnRibbon				= null;
	public Button btnCount 				= null;
	public ImageView imvPreview 		= null;
	public TextView tvBackup 			= null;
	public TextView tvWifi 				= null;
	/**
	 * Backup setting read from preferences; 0 blanks the backup label in SetView.
	 */
	public int m_iAutoUpload            = 0;
	
	/**
	 * Wi-Fi helper used by both worker threads, by SetView and by handler message 1.
	 */
	public WifiAdmin wifiAdmin  	= null;
	/**
	 * Keeps the scan thread's loop running; cleared by back, imvBack and onDestroy.
	 */
	public boolean m_bRun 		    = false;
	/**
	 * SSID of the printer network, loaded from preferences and saved again when a print completes.
	 */
	public String m_strWIFIDefault  ="";
	/**
	 * Volatile because the connect thread reads it while the main thread clears it to stop
	 * polling.
	 */
	public volatile boolean m_bRunConnect    = false;
	/**
	 * Reset to 0 by ReConnectClick; RunScanWifi starts its thread only while this is at most
	 * m_iSec.
	 */
	public int m_iCount = 0;
	/**
	 * Number of one-second polls in RunConnectWifi, so with 10 the wait is about ten seconds.
	 */
	public int m_iSec = 10;
	/**
	 * True while a job runs; option buttons are ignored and the back key skips default handling.
	 * Every newAlertDialog call clears it.
	 */
	public boolean m_bPrintFlag      = false;
	/**
	 * Set when leaving the screen so that a late message 2 shows no dialog.
	 */
	public boolean m_bFinishFlag     = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The title bar must be turned off before setContentView, or requestWindowFeature throws.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_print);
        // Registers this screen with Datamanager; imvBack removes it again with eraseNowActivity.
        Datamanager.AddActivity(ManagerDefine.Name_ActivityPrint);

       	// The intent must carry extras. Missing keys fall back to Bundle defaults: false for
       	// booleans, 0 for ints and null for strings.
       	m_bHVFlag     = this.getIntent().getExtras().getBoolean("HVFlag");
    	m_strPicPath  =this.getIntent().getExtras().getString("PicPath");
    	m_strPicPathGold  =this.getIntent().getExtras().getString("GoldPicPath");
   		m_iPrintColor = this.getIntent().getExtras().getInt("color"); 
		m_iPrintCount = this.getIntent().getExtras().getInt("count"); 
		m_bFlash  = this.getIntent().getExtras().getBoolean("flash",false);
	    // Returns 0 when the setting was never stored, which blanks the backup label.
	    m_iAutoUpload = getShareSetting(ManagerDefine.PRINSNAP_SET_BACKUP);
	      
		m_PrintingStatusTextView = (TextView)findViewById(R.id.m_PrintingStatusTextView);
        m_PrintCountTextView = (TextView)findViewById(R.id.m_PrintCountTextView);
        tvWifi = (TextView)findViewById(R.id.tvWifi);
        // Placeholder text until SetView replaces it with the connected SSID.
        tvWifi.setText("Scan...");

        m_PrintingButton = (Button)findViewById(R.id.m_PrintingButton);
        
        tvBackup = (TextView)findViewById(R.id.tvBackup);
        // The button and every automatic start go through the same onPrintingButtonClicked path.
        m_PrintingButton.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                onPrintingButtonClicked(v);
            }
        });

        m_OnPrintingPhotoListener = new OnPrintingPhotoListener();
        
        btnRibbon  = (Button)findViewById(R.id.btnRibbon);
        btnCount  = (Button)findViewById(R.id.btnCount);
        imvPreview  = (ImageView)findViewById(R.id.imvPreview);

        btnRibbon.setOnClickListener(this);
        btnCount.setOnClickListener(this);
        findViewById(R.id.imvBack).setOnClickListener(this);
        
    	// Sample size 1 decodes the photo at full resolution.
    	Bitmap b = getBitmapFromPath(m_strPicPath, 1);
		if(m_bHVFlag==false)
		{
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.postRotate(-90);
			// createBitmap returns a rotated copy with width and height swapped, so 1200x1800
			// becomes 1800x1200.
			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
		}
		imvPreview.setImageBitmap(b);
		
		m_strWIFIDefault = getShareSettingString(ManagerDefine.PRINSNAP_DEFAULT_WIFI);
		wifiAdmin = new WifiAdmin(ActivityPrint.this); 
		SetView();
		// If the current SSID equals the saved default, printing starts at once, and when both are
		// empty the dialog is shown as well. Otherwise the dialog's confirm prints on the current
		// network and cancel scans for the default.
		if(m_strWIFIDefault.equals(wifiAdmin.getSSID()))
		{
			onPrintingButtonClicked(null);
			if(m_strWIFIDefault.equals(""))
				newAlertDialog("", "是否使用當前網路列印？", WifiOK, WifiCancel).show();
		}
		else
			newAlertDialog("", "是否使用當前網路列印？", WifiOK, WifiCancel).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result code is not checked, so any return from firmware burning closes this screen.
        if(requestCode == REQUEST_BURN_FIRMWARE_ACTIVITY)
        {
            onBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Worker thread that polls the connected SSID once a second, up to m_iSec times or until back
     * or destroy clears m_bRunConnect. On a match it posts message 3 so printing starts on the
     * main thread. The outer while runs a single pass, because m_bRunConnect is cleared at its end.
     */
    public void RunConnectWifi()
    {
    	// Set before the thread starts so that back or destroy can stop it at the next check.
    	m_bRunConnect = true;
 	    Thread connectThread = new Thread()
 	    {
	        public void run()
	        {
	        	while(m_bRunConnect)
	        	{
		        	 String strWifiName = "";
		        	 // Each pass reads the current SSID and then sleeps one second. With m_iSec at
		        	 // 10 it gives up after about ten reads.
		        	 for(int i = 0; i < m_iSec && m_bRunConnect; i++)
		        	 {
		        	     strWifiName = wifiAdmin.GetNowConnectSSID();
    			     	 Log.i("WIFI", strWifiName);
		            	 // A match posts 3 and breaks without sleeping, so printing starts on the
		            	 // main thread at once.
		            	 if (strWifiName.equals(m_strWIFIDefault))
			     	     {
		            		 WifiHandler.sendEmptyMessage(3);
		            		 break;
			     	     } 
			     	     try
			             {
			                Thread.sleep( 1000 );
			             } 
			             catch (InterruptedException e) 
			             {
			                e.printStackTrace();
			             }  
		        	 }
		        	 // Closes the scan progress dialog opened by WifiCancel, whether or not the
		        	 // network was joined.
		        	 dismissProgressDlg();
		        	 // If time ran out without a match and nobody cancelled, the system Wi-Fi
		        	 // settings open so the user can join by hand.
		        	 if(strWifiName.equals(m_strWIFIDefault)==false && m_bRunConnect)
		        		 startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		        	 
		        	 m_bRunConnect = false;
	        	}
	         }
 	    };
        connectThread.start();
    }
    
    /**
     * Starts a scan, then a thread walks the scan results once, sleeps a second and stops. With a
     * saved default, message 1 is posted when that SSID is listed. With none saved, the first
     * result becomes the default and later entries are compared against it. When nothing matches,
     * message 2 reports the failure.
     */
    public void RunScanWifi()
	{
	     // The scan is started first; the thread reads whatever result list the helper returns.
	     wifiAdmin.startScan(); 
	     m_bRun = true;
	     
	     // ReConnectClick sets m_iCount to 0 before posting 4, so a rescan passes this check.
	     if(m_iCount <= m_iSec)
	     {
		     Thread scanThread = new Thread()
			 {
		         public void run()
		         { 
		        	 while(m_bRun)
		        	 {
			        	 boolean bFound = false;
			        	 // The list is fetched again on each loop test and each access.
			        	 for(int i = 0; i < wifiAdmin.getWifiList().size(); i++)
			        	 {
			     	    	 ScanResult s = wifiAdmin.getWifiList().get(i);
			     	 	     Log.i("WIFI", s.SSID);
			     	 	     // A saved default is matched by exact SSID, and message 1 is posted
			     	 	     // once on the first hit.
			     	 	     if(m_strWIFIDefault.equals("")==false)
			     	 	     {
				     	 	     if (s.SSID.equals(m_strWIFIDefault))
				     	 	     {
				     	 	    	bFound = true;
				     	 	    	WifiHandler.sendEmptyMessage(1);
				     	 	    	break;
				     	 	     }
			     	 	     }
			     	 	     else
			     	 	     {
			     	 	    	// An empty default takes the first scanned SSID. Later entries
			     	 	    	// then go through the branch above.
			     	 	    	m_strWIFIDefault = s.SSID;
			     	 	    	bFound = true;
			     	 	    	WifiHandler.sendEmptyMessage(1);
			     	 	     }
			        	 }
			        	 try
			             {
			                Thread.sleep( 1000 );
			             }
			             catch (InterruptedException e) 
			             {
			                e.printStackTrace();
			             }
			        	 // Nothing matched: close the scan dialog and report it through message 2.
			        	 if(bFound == false)
			        	 {
			        		 dismissProgressDlg();
			        		 WifiHandler.sendEmptyMessage(2);
			        	 }
			        	 // Clearing the flag makes the outer while run only one pass.
			        	 m_bRun = false;
		        	 }
		          }
			  };
	          scanThread.start();
	     }
	}
    
    /**
     * Refreshes the labels from the current fields. It is called after onCreate and after every
     * ribbon or count change.
     */
    public void SetView()
    {
    	// 1 selects the gold label; 0 and any other value show silver.
    	if(1 == m_iPrintColor)
    		btnRibbon.setText(getString(R.string.gold));
    	else
    		btnRibbon.setText(getString(R.string.sliver));
    	
    	btnCount.setText(m_iPrintCount+"");
    	if(m_iAutoUpload == 0)
        	tvBackup.setText("");
    	// Shows the SSID that is connected now, not the saved default.
    	tvWifi.setText(wifiAdmin.GetNowConnectSSID());
    }
    
    @Override
    public void onDestroy() 
    {
        // Clearing both thread flags makes their loops exit at the next check. m_bFinishFlag stops
        // message 2 from opening a dialog on a closed screen.
        super.onDestroy();
        Log.i("onDestroy", "ActivityPrint");
        ReleaseWebView();
        m_bRun = false;
        m_bRunConnect = false;
        m_bFinishFlag = true;
    }

    @Override
    public void onBackPressed() 
    {
    	// Stop the current job before finishing so the utility does not keep sending to the
    	// printer, and restart uploads, which message 1 may have stopped.
    	if(m_PrintingPhotoUtility!=null)
    		m_PrintingPhotoUtility.Stop();
    	UploadService.StartUploadService(this, UploadService.class, AppInfo.APP_MODE.PRINSNAP);
    	finish();
    }

    /**
     * Both the web view and its progress bar start hidden.
     */
    private void SetupWebView()
    {
        m_HitiWebView = (HitiWebView)findViewById(R.id.m_HitiWebView);
        m_HitiWebViewLoadProgressBar = (ProgressBar)findViewById(R.id.m_HitiWebViewLoadProgressBar);

        m_HitiWebView.setVisibility(View.GONE);

        m_HitiWebViewLoadProgressBar.setVisibility(View.GONE);
    }

    private void ReleaseWebView()
    {
		// Any exception during teardown is printed and swallowed so that onDestroy still finishes.
		try
		{
	        m_HitiWebView.StopLoading();
	        // The view is removed from its parent before Destroy is called on it.
	        ViewGroup parent = (ViewGroup)m_HitiWebView.getParent();
	        parent.removeView(m_HitiWebView);
	        m_HitiWebView.Destroy();
        }
		catch (Exception e) 
		{
			e.printStackTrace();
		}
    }

    private void ClearWebView()
    {
        m_HitiWebView.setVisibility(View.GONE);
    }

    /**
     * Shows an indeterminate spinner while a page loads and hides it otherwise.
     */
    private void WebViewProgress(boolean boRun, ProgressBar progressBar)
    {
        if(boRun)
        {
            progressBar.setVisibility(View.VISIBLE);
    
            progressBar.setIndeterminate(true);
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void SetPrintingStatusTextView(String strMSG)
    {
        m_PrintingStatusTextView.setText(strMSG);
    }

    private void SetPrintCountTextView(String strMSG)
    {
        m_PrintCountTextView.setText(strMSG);
    }

    /**
     * Only the page-load and error callbacks act here; all other web-view events are accepted and
     * ignored.
     */
    private class OnHitiWebViewListener extends HitiWebViewListener
    {
        @Override
        public void StartLoadEDM()
        {

        }

        @Override
        public void StartLoadDownloadCenter()
        {

        }

        @Override
        public void StartDefaultBrowser(String url)
        {

        }

        @Override
        public void StartVideoView(String url, String id, String country, String rewardpoint)
        {

        }

        @Override
        public void StartDownloadCloudPhoto(String type, String url, int cloudphotoid)
        {

        }

        @Override
        public void DownloadSuccess(String FilePath, long CloudID)
        {

        }

        @Override
        public void DownloadFail(String url, WEB_DOWNLOAD_ERROR error)
        {

        }

        @Override
        public void DownloadProgress(String url, int progress)
        {

        }

        @Override
        public void DownloadCancel(String url)
        {

        }

        @Override
        public void StartInstall()
        {

        }

        @Override
        public void InstallSuccess(String zipPath)
        {

        }

        @Override
        public void InstallFail(ZIP_AND_COPY_INSTALLER_ERROR error)
        {

        }

        @Override
        public void StartLoadPreferential()
        {

        }

        @Override
        public void StartLoadRewardPointsQuery()
        {

        }

        @Override
        public void StartLoadCloudAlbum()
        {

        }

        @Override
        public void StartLoadMemberInfo()
        {

        }

        @Override
        public void UserLogout()
        {

        }

        @Override
        public void StartMailto(String url)
        {

        }

        @Override
        public void UserLogin()
        {

        }

        @Override
        public void StartMember()
        {

        }

        @Override
        public void StartLoadVerify()
        {

        }

        @Override
        public void StartDownloadCenter()
        {

        }

        @Override
        public void StartDownloadStamp(String downloadMsg, String fileUrl, int id)
        {

        }

        @Override
        public void onJsAlert(String url, String message, JsResult result)
        {

        }

        @Override
        public void onJsConfirm(String url, String message, JsResult result)
        {

        }

        /**
         * A URL change or page start shows the spinner, and OnPageFinished or OnReceivedError
         * hides it.
         */
        @Override
        public void OnUrlChange(String url)
        {
            WebViewProgress(true, m_HitiWebViewLoadProgressBar);
        }

        @Override
        public void OnPageStarted(String url)
        {
            WebViewProgress(true, m_HitiWebViewLoadProgressBar);
        }

        @Override
        public void OnPageFinished(String url)
        {
            WebViewProgress(false, m_HitiWebViewLoadProgressBar);
        }
        
        /**
         * Maps the WebViewClient error code to its name for the error log. Connect, host-lookup
         * and unknown errors also hide the web view. For example, ERROR_HOST_LOOKUP logs that name
         * and hides the view, while ERROR_TIMEOUT only logs.
         */
        @Override
        public void OnReceivedError(int errorCod, String description, String failingUrl)
        {
            WebViewProgress(false, m_HitiWebViewLoadProgressBar);
            
            String strError = null;
            
            switch(errorCod)
            {
            	case WebViewClient.ERROR_AUTHENTICATION:
            		strError = "ERROR_AUTHENTICATION";
            		break;
            		
            	case WebViewClient.ERROR_BAD_URL:
            		strError = "ERROR_BAD_URL";
            		break;
            		
            	case WebViewClient.ERROR_CONNECT:
            		strError = "ERROR_CONNECT";
        			ClearWebView();
            		break;
            		
            	case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
            		strError = "ERROR_FAILED_SSL_HANDSHAKE";
            		break;
            		
            	case WebViewClient.ERROR_FILE:
            		strError = "ERROR_FILE";
            		break;
            		
            	case WebViewClient.ERROR_FILE_NOT_FOUND:
            		strError = "ERROR_FILE_NOT_FOUND";
            		break;
            		
            	case WebViewClient.ERROR_HOST_LOOKUP:
            		strError = "ERROR_HOST_LOOKUP";
        			ClearWebView();
            		break;
            		
            	case WebViewClient.ERROR_IO:
            		strError = "ERROR_IO";
            		break;
            		
            	case WebViewClient.ERROR_PROXY_AUTHENTICATION:
            		strError = "ERROR_PROXY_AUTHENTICATION";
            		break;
            		
            	case WebViewClient.ERROR_REDIRECT_LOOP:
            		strError = "ERROR_REDIRECT_LOOP";
            		break;
            		
            	case WebViewClient.ERROR_TIMEOUT:
            		strError = "ERROR_TIMEOUT";
            		break;			
            		
            	case WebViewClient.ERROR_TOO_MANY_REQUESTS:
            		strError = "ERROR_TOO_MANY_REQUESTS";
            		break;			
            		
            	case WebViewClient.ERROR_UNKNOWN:
            		strError = "ERROR_UNKNOWN";
        			ClearWebView();
            		break;        		
            		
            	case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
            		strError = "ERROR_UNSUPPORTED_AUTH_SCHEME";
            		break;			    		
            		
            	case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
            		strError = "ERROR_UNSUPPORTED_SCHEME";
            		break;			    				
            		
            	// Codes not listed are logged as "UNKNOWN".
            	default:
            		strError = "UNKNOWN";
            		break;
            }
            
            Log.e("Error", strError);
        }
    }

    /**
     * Locks the options first, then builds a fresh utility from the current path, gold path,
     * flash, count and colour. The listener is attached before SendPhoto so the first callbacks
     * are received. It is called by the print button, onCreate, message 3 and WifiOK.
     */
    public void onPrintingButtonClicked(View v)
    {
    	m_bPrintFlag = true;
    	Log.i("m_strPicPathGold Path", m_strPicPathGold);
        m_PrintingPhotoUtility = new PrintingPhotoUtility(this, m_strPicPath, m_strPicPathGold, m_bFlash, false, m_iPrintCount, m_iPrintColor,true);
        m_PrintingPhotoUtility.SetPrintingPhotoListener(m_OnPrintingPhotoListener);
        m_PrintingPhotoUtility.SendPhoto();
    }
    
    /**
     * The dialog is built once and reused, and it cannot be dismissed by back or an outside touch.
     * OK opens BurnFirmwareActivity with the product ID from EndCheckPrintInfo, defaulting to the
     * P231 type. Cancel continues sending with the current utility.
     */
    public void ShowBurnFWDialog()
    {  
        String strTitle = getString(R.string.ERROR);
        String strMessage = getString(R.string.SUGGEST_UPDATE_FIRMWARE);

        if(m_CheckBurnFWAlertDialog == null)
    	{
    		m_CheckBurnFWAlertDialog = new AlertDialog.Builder(this).create();

    		m_CheckBurnFWAlertDialog.setCancelable(false);

    		m_CheckBurnFWAlertDialog.setCanceledOnTouchOutside(false);

            m_CheckBurnFWAlertDialog.setIcon(android.R.drawable.ic_menu_info_details);

            m_CheckBurnFWAlertDialog.setTitle(strTitle);

            m_CheckBurnFWAlertDialog.setMessage(strMessage);

            m_CheckBurnFWAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.OK), new DialogInterface.OnClickListener()
            {         	
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                    Intent intent = new Intent(ActivityPrint.this.getApplicationContext(), BurnFirmwareActivity.class);

                    Bundle bundle = new Bundle();

                    bundle.putString("BUNDLE_MSG_WIRELESS_TYPE", m_strProductIDString);

                    intent.putExtras(bundle);
                    
                    ActivityPrint.this.startActivityForResult(intent, REQUEST_BURN_FIRMWARE_ACTIVITY); 
                }
            });
            
            m_CheckBurnFWAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.CANCEL), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                    m_PrintingPhotoUtility.ContinueSendPhoto();
                }
            });
    	}

    	m_CheckBurnFWAlertDialog.show();
    }
    
    /**
     * Only the ERROR_PRINTER_0400 message maps to the paper-feed page; every other message gives
     * null.
     */
    private String GetErrorHtmlPath(String strMSG)
    {
    	String strHtmlPath = null;
    	
    	if(strMSG.equals(getString(R.string.ERROR_PRINTER_0400)))
    	{
    		strHtmlPath = PAPER_FEED_PATH;
    	}

        return strHtmlPath;
    }
    
    /**
     * Receives the utility's progress and error callbacks and turns them into status text, a copy
     * counter and dialogs.
     */
    private class OnPrintingPhotoListener extends PrintingPhotoListener
    {
        @Override
        public void StartCheckPrintInfo()
        {
            SetPrintingStatusTextView("正在確認印相機狀態");
        }

        @Override
        public void EndCheckPrintInfo(String strPrintFWVersion, String strProductID) 
        {
            // Kept so the firmware dialog can pass the printer's model to BurnFirmwareActivity.
            m_strProductIDString = strProductID; 
        }

        @Override
        public void StartBurnFW(String strPrintFWVersion, String strAPPFWVersion)
        {
            Log.i(LOG_TAG,"StartBurnFW?");
            
            // Both versions are parsed as decimal integers, so non-numeric text throws
            // NumberFormatException. For example, "12" against "15" opens the dialog, while an
            // equal or higher printer version shows nothing here.
            if(Integer.parseInt(strPrintFWVersion)<Integer.parseInt(strAPPFWVersion))
            {
                ShowBurnFWDialog();
            }
        }

        @Override
        public void StartSendingPhoto(int iCurrentPrintingCount, int iPrintingCount)
        {
        	// Refreshes the network label once sending starts.
        	tvWifi.setText(wifiAdmin.GetNowConnectSSID());  
            //保持螢幕恆亮
         	getWindow().addFlags( 
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
            SetPrintingStatusTextView(getString(R.string.SENDDING));
            // Shows progress as current/total, for example "2/3".
            SetPrintCountTextView(String.valueOf(iCurrentPrintingCount)+"/"+String.valueOf(iPrintingCount));
        }

        @Override
        public void ErrorPreparePhoto(int iError)
        {
            Log.i(LOG_TAG,"ErrorPreparePhoto");
        }

        @Override
        public void EndSendingPhoto(String strAttrSSID, String strAttrSecurityKey)
        {
        	Log.i(LOG_TAG,"EndSendingPhoto");
        }

        @Override
        public void ErrorSendingPhotoDuetoPrinter(Message msg)
        {
            // The dialog's confirm resends on the same utility; cancel only leaves the print flag
            // cleared.
            Bundle buddle = msg.getData();

            String strMSG = null;

            if(buddle!=null)
            {
                // The printer's message is followed by a hint line about checking the printer.
                strMSG = buddle.getString("MSG") + "\n" + getString(R.string.ERROR_PRINTER_CHECKED);
                
                GetErrorHtmlPath(buddle.getString("MSG"));
            }
            
            Log.i(LOG_TAG,"ErrorSendingPhotoDuetoPrinter " + strMSG);
            
            SetPrintingStatusTextView(strMSG);

            newAlertDialog("Error", strMSG, alertResend, CancelClick).show();
        }

        @Override
        public void ErrorSendingPhoto(Message msg)
        {
            // Without a bundle no dialog appears. Otherwise confirm restarts uploads and closes
            // the screen.
            Bundle buddle = msg.getData();
            
            if(buddle!=null)
            {
            	String strMSG = buddle.getString("MSG");
                Log.i(LOG_TAG,strMSG);
                newAlertDialog("Error", strMSG, alertClick, CancelClick).show();
            }
        }

        @Override
        public void StartCheckPrinting()
        {
            SetPrintingStatusTextView(getString(R.string.FEED_CONSUMABLE));
        }

        @Override
        public void OnPrintingStatusChange(Message msg)
        {
            Bundle buddle = msg.getData();

            String strMSG = null;

            if(buddle!=null)
            {
            	strMSG = buddle.getString("MSG");
            }

            SetPrintingStatusTextView(strMSG);
        }

        @Override
        public void OnPrintingCountChange(int iCurrentPrintingCount, int iPrintingCount) 
        {
            SetPrintCountTextView(String.valueOf(iCurrentPrintingCount)+"/"+String.valueOf(iPrintingCount));
        }

        /**
         * Marks the end of a successful job by dropping keep-screen-on, unlocking the options and
         * saving the SSID used.
         */
        @Override
        public void EndCheckPrinting()
        {
        	//取消保持螢幕恆亮
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
            SetPrintingStatusTextView(getString(R.string.PRINTTING_COMPLETE));
            m_bPrintFlag = false;
            // Saving the network here lets the next onCreate find a match and print without
            // asking.
            SetShareSetting(ManagerDefine.PRINSNAP_DEFAULT_WIFI, m_strWIFIDefault);
        }

        @Override
        public void ErrorCheckPrintingDuetoPrinter(Message msg) 
        {
            // Same handling as a printer error while sending, except the status text is left
            // unchanged.
            Bundle buddle = msg.getData();

            String strMSG = null;

            if(buddle!=null)
            {
                strMSG = buddle.getString("MSG") + "\n" + getString(R.string.ERROR_PRINTER_CHECKED);
                
                GetErrorHtmlPath(buddle.getString("MSG"));
            }
            
            Log.i(LOG_TAG,"ErrorCheckPrintingDuetoPrinter " + strMSG);

            newAlertDialog("Error", strMSG, alertResend, CancelClick).show();
        }

        @Override
        public void ErrorCheckPrinting(Message msg)
        {
            Bundle buddle = msg.getData();

            String strMSG = null;

            if(buddle!=null)
            {
            	strMSG = buddle.getString("MSG");
            	Log.i(LOG_TAG,strMSG);
            }

            // A null message still opens the dialog, just without text; confirm ends the screen.
            newAlertDialog("Error", strMSG, alertClick, CancelClick).show();
        }

        @Override
        public void ErrorCheckPrintInfo(Message msg)
        {
            Bundle buddle = msg.getData();
            
            if(buddle!=null)
            {
            	String strMSG = buddle.getString("MSG");
                Log.i(LOG_TAG,strMSG);
                // Configuration errors offer a resend instead of closing.
                newAlertDialog("Error", strMSG, alertResend, CancelClick).show();
            }
        }

        @Override
        public void ErrorTimeOut(Message msg)
        {
            Bundle buddle = msg.getData();

            String strMSG = null;

            if(buddle!=null)
            {
            	strMSG = buddle.getString("MSG");
            	Log.i(LOG_TAG,strMSG);
            }

            // Timeouts close the screen on confirm and restart the upload service.
            newAlertDialog("Error", strMSG, alertClick, CancelClick).show();
        }

        @Override
        public void ErrorRecoveryPrinter(Message msg)
        {
            Bundle buddle = msg.getData();

            String strMSG = null;

            if(buddle!=null)
            {
            	strMSG = buddle.getString("MSG");
            	Log.i(LOG_TAG,strMSG);
            }

            // Recovery failures are handled the same way as timeouts.
            newAlertDialog("Error", strMSG, alertClick, CancelClick).show();
        }
    }

    /**
     * Resets the retry counter and posts 4 so the rescan starts from the main thread.
     */
    protected DialogInterface.OnClickListener ReConnectClick = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which) 
        {
        	m_iCount = 0;
        	WifiHandler.sendEmptyMessage(4);
        }
    };
    
    /**
     * Restarts the upload service that message 1 stopped, then closes the screen.
     */
    protected DialogInterface.OnClickListener alertClick = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which) 
        {
            UploadService.StartUploadService(ActivityPrint.this, UploadService.class, AppInfo.APP_MODE.PRINSNAP);
            finish();
        }
    };

    /**
     * Locks the options again and asks the existing utility to resend, so the same job continues.
     */
    protected DialogInterface.OnClickListener alertResend = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which) 
        {
        	if(m_PrintingPhotoUtility!=null)
        		m_bPrintFlag = true;
            m_PrintingPhotoUtility.ReSendingPhoto();
        }
    };

    /**
     * Only unlocks the option buttons; the utility is not stopped.
     */
    protected DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which) 
        {
            m_bPrintFlag = false;
        }
    };

    /**
     * Created on first use by ShowBurnFWDialog and reused afterwards.
     */
    AlertDialog m_CheckBurnFWAlertDialog = null;

	/**
	 * Runs on the main thread, where the activity is constructed. Worker threads post 1 to join, 2
	 * to report failure and 3 to print, and ReConnectClick posts 4 to rescan.
	 */
	protected Handler WifiHandler = new Handler()
	{
		public void handleMessage(Message msg) 
	    {
	     	switch(msg.what)
	     	{
	     		case 1: //連線到預設的wifi
    				// Uploads stop before changing networks; alertClick, imvBack or onBackPressed
    				// start them again.
    				UploadService.StopUploadService(ActivityPrint.this, UploadService.class); //關閉上傳執行序
    				wifiAdmin.openWifi();
					// Adds a configuration for the default SSID. RunConnectWifi then polls until
					// that network becomes current.
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiConfiguration(m_strWIFIDefault, "", 2)); 
    				tvWifi.setText(m_strWIFIDefault);
    				RunConnectWifi();
    			    break;
	     		case 2:
	     			// Skipped once the user has left, so no dialog opens on a finishing screen.
	     			if(m_bFinishFlag == false)
		         		newAlertDialog("Error", getString(R.string.UNABLE_TO_CONNECT_TO_PRINTER), ReConnectClick, CancelClick).show();
				    break;
				case 3:
   					onPrintingButtonClicked(null);
				    break;
				case 4:
					RunScanWifi();
				    break;
				default:
				    super.handleMessage(msg);
				    break;
			}
    	}
	};

	/**
	 * Prints on whatever network is connected now.
	 */
	protected DialogInterface.OnClickListener WifiOK = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which) 
        {
            onPrintingButtonClicked(null);
        }
    };
    
    /**
     * Shows a progress dialog that one of the Wi-Fi threads dismisses when it ends.
     */
    protected DialogInterface.OnClickListener WifiCancel = new DialogInterface.OnClickListener() 
    {
        public void onClick(DialogInterface dialog, int which) 
        {
        	showProgressDlg("Scan Wifi...");
        	RunScanWifi();
        }
    };

	@Override
	public void SetShareSetting(String Tag, int iValue) {
		// Every setting lives in the PRINSNAP preferences file opened in private mode, and commit
		// writes it synchronously.
		SharedPreferences sharedPreferences = getSharedPreferences(ManagerDefine.PRINSNAP, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(Tag,iValue);
		editor.commit();
	}

	@Override
	public int getShareSetting(String Tag) {
		SharedPreferences sharedPreferences = getSharedPreferences(ManagerDefine.PRINSNAP, 0);
		// Returns 0 for keys never written.
		return sharedPreferences.getInt(Tag, 0);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
	 	if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
		 	// Back always stops both Wi-Fi threads and marks the screen as finishing.
		 	m_bRun = false;
		 	m_bRunConnect = false;
		 	m_bFinishFlag = true;
		 	// While a job runs, the key returns false and skips the superclass handling.
		 	if(m_bPrintFlag)
		 		return false;
		}
	    return super.onKeyDown(keyCode, event);
	}
    
    @Override
    public void onClick(View v) 
    {
    	// All three controls are ignored while a job runs, so a job cannot be changed or left
    	// midway through these buttons.
    	if(m_bPrintFlag == false)
    	{
			switch (v.getId())
        	{
	        	case R.id.btnRibbon:
	        	{
	    			// Toggles between 0 (silver) and 1 (gold).
	    			if(m_iPrintColor== 0)
	    				m_iPrintColor =1;
	    			else
	    				m_iPrintColor =0;
	    			
	    			SetView();
	        	}
	        	break;
	        	case R.id.btnCount:
	        	{
	        		m_iPrintCount++;
	        		// Counts wrap 1 to 5; from 5 the increment gives 6, which resets to 1.
	        		if(6 == m_iPrintCount)
	        			m_iPrintCount=1;
	        		SetView();
	        	}
	        	break;
				case R.id.imvBack:
				{
					// Stops the Wi-Fi threads, removes this screen from Datamanager and restarts
					// uploads before closing.
					m_bRun = false;
				 	m_bRunConnect = false;
				 	m_bFinishFlag = true;
					Datamanager.eraseNowActivity();
					UploadService.StartUploadService(this, UploadService.class, AppInfo.APP_MODE.PRINSNAP);
					finish();
				}
				break;
        	}
    	}
    }
    
    @Override
    public Bitmap getBitmapFromPath(String absolutePath, int inSampleSize) 
	{
		// The bounds pass only fills the options' size fields. The second decode returns the
		// bitmap, scaled down by inSampleSize, so 2 halves each side.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, opt);
		opt.inSampleSize = inSampleSize;
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(absolutePath, opt);
	}
    
    /**
     * Each overload clears m_bPrintFlag, so the buttons unlock while a dialog is open. This one
     * always uses CancelClick for the negative button.
     */
    public AlertDialog newAlertDialog(String titleStr, String msgStr,DialogInterface.OnClickListener l) 
	{ 
    	m_bPrintFlag = false;
		return new AlertDialog.Builder(ActivityPrint.this)
		.setIcon(android.R.drawable.ic_dialog_alert) 
		.setTitle(titleStr)
		.setMessage(msgStr) 
		.setPositiveButton(getString(R.string.confirm), l).setNegativeButton(getString(R.string.CANCEL), CancelClick) 
		.create(); 
	}
    
    /**
     * Every dialog in this screen is built here with the caller's confirm and cancel handlers; the
     * caller must call show.
     */
    public AlertDialog newAlertDialog(String titleStr, String msgStr,DialogInterface.OnClickListener lOK,DialogInterface.OnClickListener lCancel) 
	{ 
    	m_bPrintFlag = false;
    	return new AlertDialog.Builder(ActivityPrint.this)
		.setIcon(android.R.drawable.ic_dialog_alert) 
		.setTitle(titleStr)
		.setMessage(msgStr) 
		.setPositiveButton(getString(R.string.confirm), lOK).setNegativeButton(getString(R.string.CANCEL), lCancel) 
		.create(); 
	}
}
