/*
 * Hosts a web view that shows the download center page and reacts to its callbacks through the
 * inner OnHitiWebViewListener. Page loads show an indeterminate progress bar, and connect, host
 * lookup and unknown errors hide the web view. JavaScript alert and confirm calls are shown as
 * native dialogs. A stamp zip download and its install are tracked through two modal dialogs that
 * are built on first use and then reused. A successful install passes this activity's border and
 * location parsers to Datamanager and shows a completion alert; the web view is released in
 * onDestroy.
 */
package com.evreza.prinsnap.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evreza.AppInfo.AppInfo;
import com.evreza.errorstring.HitiErrorString;
import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.BorderParser;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.LocationParser;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.ui.hitiwebview.HitiWebView;
import com.evreza.ui.hitiwebview.HitiWebViewListener;
import com.evreza.utility.Install.ZIP_AND_COPY_INSTALLER_ERROR;
import com.evreza.web.download.WEB_DOWNLOAD_ERROR;

public class DownloadCenterActivity extends BaseActivity implements View.OnClickListener
{
	// TAG
		private String TAG = "TAG";
	
	/* m_HitiWebView */
	private HitiWebView m_HitiWebView = null;
	/**
	 * Receives every web view callback; only page progress, errors, JavaScript dialogs, download,
	 * install, logout and member events do work here.
	 */
	private OnHitiWebViewListener m_OnHitiWebViewListener = null;
	private ProgressBar m_HitiWebViewLoadProgressBar = null;
	
	/* m_DownloadZipHintDialog */
	private AlertDialog m_DownloadZipHintDialog = null;
	/**
	 * Built once by CreateDownloadZipHintDialog; m_DownloadZipProgressBar and m_CancelButton stay
	 * null until that call.
	 */
	private View m_DownloadZipDialogView = null;	
	private Button m_CancelButton = null; 
	private ProgressBar m_DownloadZipProgressBar = null;
	
	/* m_WaitingHintDialog */
	private AlertDialog m_WaitingHintDialog = null;
	private View m_WaitingDialogView = null;
	private ProgressBar m_WaitingProgressBar = null;
	private TextView m_WaitingMSGTextView = null;	
	
	/**
	 * Pixel width of the default display, read in onCreate before SetupWebView passes it to
	 * LoadDownloadCenter.
	 */
	private int m_iScreenWidth = 0;
	
	/*坐標PARSER*/
	private BorderParser m_BorderParser = new BorderParser();
	/**
	 * Both parsers are created with the activity and handed to Datamanager after each successful
	 * install.
	 */
	private LocationParser m_LocationParser = new LocationParser();
	
	/*直式照片或橫式照片*/
	public boolean m_bHV = true;


	@Override
	public void onCreate( Bundle savedInstanceState ) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download_center);
		Datamanager.AddActivity( ManagerDefine.Name_DownloadCenterActivity );
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This must be set before SetupWebView runs, or the download center would be loaded with
		// width 0.
		m_iScreenWidth = dm.widthPixels;
		findViewById( R.id.imvBack ).setOnClickListener( this );
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, since getExtras can return null; a missing "HV"
		// key reads as false.
		m_bHV = bundle.getBoolean( "HV" );
		SetupWebView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		ReleaseWebView();
	}
	
	public void onBackButtonClicked( View v )
	{
		// Closes with RESULT_CANCELED and an empty intent; the back key and UserLogout also end up
		// here.
		Exit( RESULT_CANCELED, null );
	}
	
	@Override
	public void onBackPressed()
	{
		onBackButtonClicked( null );
	}
	
	private void Exit( int iResult, Intent returnIntent )
	{		
		// A null intent is replaced so that setResult always receives a non-null data intent.
		if ( null == returnIntent )
		{
			returnIntent = new Intent();
		}
		
		setResult( iResult, returnIntent );
		finish();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void SetupWebView()
	{
		m_HitiWebView = (HitiWebView)findViewById( R.id.m_HitiWebView );
		m_HitiWebViewLoadProgressBar = (ProgressBar)findViewById(R.id.m_HitiWebViewLoadProgressBar);
		
		m_OnHitiWebViewListener = new OnHitiWebViewListener();
		m_HitiWebView.SetHitiWebViewListener( m_OnHitiWebViewListener );
		m_HitiWebView.SetAppMode( AppInfo.APP_MODE.PRINSNAP );
		m_HitiWebView.SetViewMode( HitiWebView.VIEW_MODE.DOWNLOAD_CENTER );
		// Listener and modes are set before loading, so callbacks from this first load already
		// reach OnHitiWebViewListener.
		m_HitiWebView.LoadDownloadCenter( 1 , 1 , 1 , m_iScreenWidth );
	}
	
	private void ReleaseWebView()
	{
		try
		{
			m_HitiWebView.StopLoading();
			// The view is detached from its parent before Destroy; any exception is printed and
			// swallowed so that onDestroy still completes.
			ViewGroup parent = (ViewGroup)m_HitiWebView.getParent();
			parent.removeView( m_HitiWebView );
			m_HitiWebView.Destroy();
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void ClearWebView()
	{
		// Only the web view is hidden; the page is left as it is, and nothing shown here makes the
		// view visible again.
		m_HitiWebView.setVisibility( View.GONE );
	}
	
	private void WebViewProgress( boolean boRun , ProgressBar progressBar )
	{
		if( boRun )
		{
			progressBar.setVisibility( View.VISIBLE );
			// Indeterminate mode shows a spinner, since page loads report no percentage here.
			progressBar.setIndeterminate( true );
		}
		else
		{
			progressBar.setVisibility( View.GONE );
		}
	}
	
	void CreateDownloadZipHintDialog()
	{
		// The dialog is created at most once, so later downloads reuse the same view and progress
		// bar.
		if( null == m_DownloadZipHintDialog )
		{
			m_DownloadZipHintDialog = new AlertDialog.Builder( this ).create();
			m_DownloadZipHintDialog.setCanceledOnTouchOutside( false );
			// With cancel, back key and outside touch all disabled, only the Cancel button, a
			// download callback or StartInstall closes this dialog.
			m_DownloadZipHintDialog.setCancelable( false );
			m_DownloadZipHintDialog.setTitle( getString(R.string.DOWNLOADING) );
			
			// dialog layout 
			m_DownloadZipDialogView = getLayoutInflater().inflate( R.layout.dialog_download_photo, null );
			m_DownloadZipProgressBar = (ProgressBar)m_DownloadZipDialogView.findViewById(R.id.m_DownloadPhotoProgressBar);
			m_CancelButton = (Button)m_DownloadZipDialogView.findViewById(R.id.m_CancelButton);
			m_CancelButton.setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					m_DownloadZipHintDialog.dismiss();
					// The dialog is closed first, then the web view is asked to stop the running
					// zip download.
					m_HitiWebView.StopDownloadZip();
				}
			});						
			m_DownloadZipHintDialog.setView(m_DownloadZipDialogView);
		}
	}
	
	private void CreateWaitingHintDialog()
	{
		// Like the download dialog, this one is built once; requestWindowFeature runs before the
		// first show.
		if( null == m_WaitingHintDialog )
		{
			m_WaitingHintDialog = new AlertDialog.Builder( this ).create();
			m_WaitingHintDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			m_WaitingHintDialog.setCanceledOnTouchOutside( false );
			m_WaitingHintDialog.setCancelable( false );
			
			// dialog layout 
			m_WaitingDialogView = getLayoutInflater().inflate(R.layout.dialog_waiting, null);
			m_WaitingProgressBar = (ProgressBar)m_WaitingDialogView.findViewById(R.id.m_WaitingProgressBar);
			m_WaitingProgressBar.setVisibility( View.VISIBLE );
			m_WaitingProgressBar.setIndeterminate( true );
			
			m_WaitingMSGTextView = (TextView)m_WaitingDialogView.findViewById(R.id.m_WaitingMSGTextView);
			m_WaitingMSGTextView.setText("\n" + getString(R.string.PLEASE_WAIT)+"\n");			
			m_WaitingHintDialog.setView(m_WaitingDialogView);						
		}		
	}	
	
	public void ShowAlertDialog( String strMessage, String strTitle, int iResId )
	{
		// A new dialog is built on each call; the OK button does nothing beyond the default
		// dismiss.
		AlertDialog alertDialog = new AlertDialog.Builder( this ).create();
				
		// Setting Dialog Icon
		alertDialog.setIcon( iResId );
		
		// Setting Dialog Title
		alertDialog.setTitle( strTitle );
		
		// Setting Dialog Message
		alertDialog.setMessage( strMessage );
		
		// Setting ok Button
		alertDialog.setButton( DialogInterface.BUTTON_POSITIVE, getString( R.string.OK ),
				new DialogInterface.OnClickListener() 
		{
			public void onClick( DialogInterface dialog, int which )
			{
			}
		});
		
       alertDialog.show();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.imvBack:
			{
				Datamanager.getLastActivity();
				// Finishes without calling setResult, so the caller gets Android's default
				// RESULT_CANCELED with no data.
				finish();
			}
			break;
		}
	}
	
	public void ShowJSAlertDialog( String strMessage, final JsResult result )
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder( this );
		alertDialog.setMessage( strMessage );
		alertDialog.setPositiveButton( getString( R.string.OK ),
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Every way of closing settles the JsResult once: OK confirms, the neutral button cancels, and
	 * back or an outside touch cancels through the cancel listener.
	 */
	public void ShowJSConfirmDialog( String strMessage, final JsResult result )
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder( this );
		alertDialog.setMessage( strMessage );
		alertDialog.setPositiveButton( getString( R.string.OK ),
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				Log.e("ShowJSConfirmDialog", "setPositiveButton");
				result.confirm();
			}
		});
		alertDialog.setNeutralButton( android.R.string.cancel,
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				Log.e("ShowJSConfirmDialog", "setNeutralButton");
				result.cancel();
			}
		});
		alertDialog.setOnCancelListener( new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel( DialogInterface dialog )
			{
				Log.e("ShowJSConfirmDialog", "OnCancelListener");
				result.cancel();
			}
		});
		alertDialog.show();
	}
	
	public void ResetBorderAndLocation()
	{
		// Passes the parser instances created with this activity, which no shown code changes.
		Datamanager.setBLinfo(m_BorderParser, m_LocationParser);
	}
	
	
	class OnHitiWebViewListener extends HitiWebViewListener
	{
		/**
		 * The empty overrides below take no action on this screen.
		 */
		@Override
		public void StartLoadDownloadCenter()
		{	
		}
		
		@Override
		public void StartLoadCloudAlbum()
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
		public void StartLoadMemberInfo()
		{
		}
		
		@Override
		public void StartLoadEDM()
		{
		}			
		
		@Override
		public void OnUrlChange( String url )
		{
			// URL changes and page starts both turn the spinner on; only OnPageFinished or
			// OnReceivedError turns it off.
			WebViewProgress( true, m_HitiWebViewLoadProgressBar );
		}
		
		@Override
		public void OnPageStarted( String url )
		{
			WebViewProgress( true, m_HitiWebViewLoadProgressBar );
		}

		@Override
		public void OnPageFinished( String url )
		{
			WebViewProgress( false, m_HitiWebViewLoadProgressBar );
		}

		@Override
		public void OnReceivedError( int errorCode, String description, String failingUrl )
		{
			WebViewProgress( false, m_HitiWebViewLoadProgressBar );
			// For the three listed codes the web view is hidden; any other code only stops the
			// spinner and leaves the page visible.
			switch( errorCode )
			{
			case WebViewClient.ERROR_CONNECT:
			{
				ClearWebView();
			}
			break;
			
			case WebViewClient.ERROR_HOST_LOOKUP:
			{		
				ClearWebView();
			}
			break;

			case WebViewClient.ERROR_UNKNOWN:
			{
				ClearWebView();
			}
			break;
			}
		}

		@Override
		public void onJsAlert( String url, String message, JsResult result )
		{
			ShowJSAlertDialog( message, result );
		}

		@Override
		public void onJsConfirm( String url, String message, JsResult result )
		{
			ShowJSConfirmDialog( message, result );
		}
		
		
		@Override
		public void StartDefaultBrowser(String url)
		{
		}		
		
		@Override
		public void StartVideoView(String strPath, String strID, String strCountry, String strPoint) 
		{
		}

		@Override
		public void StartDownloadCloudPhoto( String strDownloadPath, String strFilePath, int iSize ) 
		{
		}
	
		/**
		 * Builds the dialog if needed, then resets the bar to 0 of 100 so a reused dialog does not
		 * show the previous download's progress.
		 */
		@Override
		public void StartDownloadStamp( String strDownloadPath, String strFilePath, int iSize ) 
		{
			Log.i(TAG, "strDownloadPath: " + strDownloadPath);
			Log.i(TAG, "strFilePath: " + strFilePath);
			CreateDownloadZipHintDialog();
			m_DownloadZipProgressBar.setMax(100);
			m_DownloadZipProgressBar.setProgress(0);
			m_DownloadZipHintDialog.show();
		}
		
		@Override
		public void DownloadSuccess(String strFilePath, long lFileID)
		{
			// The dialog is closed here only when the path is null; otherwise it stays open until
			// StartInstall, a cancel or a failure dismisses it.
			if(strFilePath == null)
			{
				if(m_DownloadZipHintDialog!=null)
					m_DownloadZipHintDialog.dismiss();					
			}			
		}

		@Override
		public void DownloadProgress(String strFilePath, int iProgress)
		{
			// Progress accumulates: calls with 30 and then 40 leave the bar at 70, capped at the
			// max of 100. The null check ensures the bar exists.
			if(m_DownloadZipHintDialog!=null)					
				m_DownloadZipProgressBar.incrementProgressBy( iProgress );				
		}

		@Override
		public void DownloadCancel( String strFilePath )
		{
			if(m_DownloadZipHintDialog!=null)
				m_DownloadZipHintDialog.dismiss();
			Log.e(TAG,"DownloadCancel");
		}

		@Override
		public void UserLogout() 
		{
			onBackButtonClicked( null );
		}
		
		@Override
		public void StartInstall() 
		{
			CreateWaitingHintDialog();
			// The waiting dialog is shown before the download dialog is dismissed, so no gap
			// appears between the two.
			m_WaitingHintDialog.show();
			if(m_DownloadZipHintDialog!=null)
				m_DownloadZipHintDialog.dismiss();
		}
		
		@Override
		public void InstallFail( ZIP_AND_COPY_INSTALLER_ERROR error ) 
		{
			// The waiting dialog may never have been built if install fails before StartInstall,
			// so it is checked for null.
			if(m_WaitingHintDialog!=null)
				m_WaitingHintDialog.dismiss();						
			
			// A fixed title and message are shown whatever the error value is.
			String strTitle = "Error";
			String strMSG = "Install Faild!";								
			ShowAlertDialog( strMSG, strTitle, android.R.drawable.ic_menu_info_details );
		}
		
		@Override
		public void InstallSuccess(String strTargetFolderPath) 
		{
			Log.i(TAG,"m_strTargetFolderPath :" + strTargetFolderPath);
			if(m_WaitingHintDialog!=null)
				m_WaitingHintDialog.dismiss(); 
			
			//安裝完成後坐標重置
			ResetBorderAndLocation();				
			String strTitle = getString( R.string.COMPLETE );
			String strMSG = getString(R.string.INSTALL_PHOTO_SUCCESS);								
			ShowAlertDialog( strMSG, strTitle, android.R.drawable.ic_menu_info_details );
		}

		@Override
		public void StartDownloadCenter()
		{
		}

		@Override
		public void StartMailto(String strMailto)
		{
		}

		@Override
		public void StartLoadVerify()
		{
		}

		@Override
		public void UserLogin()
		{
		}

		@Override
		public void StartMember() 
		{
			Log.e("StartMemberCenter", "StartMemberCenter");
			Intent intent = new Intent( getApplicationContext() , MemberActivity.class );
			// MemberActivity is started on top of this activity, which keeps running.
			startActivity( intent );
		}
		
		@Override
		public void DownloadFail(String strFilePath, WEB_DOWNLOAD_ERROR errorCode)
		{		
			if(m_DownloadZipHintDialog!=null)
				m_DownloadZipHintDialog.dismiss(); 				
			
			// The error text combines the localized download-failure prefix with the string that
			// HitiErrorString gives for the error code.
			String strResult = HitiErrorString.WebDownloadErrorToString( DownloadCenterActivity.this, errorCode );
			Log.e(TAG,strResult);							
			String strTitle = "Error";
			String strMSG = getString(R.string.WEB_DOWNLOAD_ERROR) + strResult;								
			ShowAlertDialog( strMSG, strTitle, android.R.drawable.ic_menu_info_details );		
		}		
	}			
}
