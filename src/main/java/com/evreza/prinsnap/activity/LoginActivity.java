/*
 * Routes the app's first screen on an integer login flag kept in private shared preferences. When
 * the flag is 0 it opens a login-selection screen for a result, and on success it shows an
 * embedded web view in verify mode. Otherwise it goes straight to the camera screen and finishes.
 * The inner listener shows or hides a progress bar from page events and logs load errors. Its
 * UserLogin callback stores flag 1 and moves on to the info screen. The web view fields stay null
 * until SetupWebView runs, which happens only after the selection screen returns RESULT_OK.
 */
package com.evreza.prinsnap.activity;

import static android.webkit.WebViewClient.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evreza.AppInfo.AppInfo;
import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.ui.hitiwebview.HitiWebView;
import com.evreza.ui.hitiwebview.HitiWebViewListener;
import com.evreza.utility.Install.ZIP_AND_COPY_INSTALLER_ERROR;
import com.evreza.web.download.WEB_DOWNLOAD_ERROR;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private String LOG_TAG = "LOG_TAG";
	private HitiWebView m_HitiWebView = null;
	private OnHitiWebViewListener m_OnHitiWebViewListener = null;
	private ProgressBar m_HitiWebViewLoadProgressBar = null;
	
	public int m_iType = 0 ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		Datamanager.AddActivity(ManagerDefine.Name_LoginActivity);
		// getShareSetting returns 0 for a missing key, so a fresh install always takes the
		// selection branch.
		if( getShareSetting(ManagerDefine.PRINSNAP_LOGIN_FLAG) == 0)
		{
    		Intent intent = new Intent();
    		intent.setClass(LoginActivity.this, ActivityLoginSelect.class);
            // Request code 0 must match the case in onActivityResult, and this screen is not
            // finished here because it must stay alive to receive that result.
            startActivityForResult(intent, 0);
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, ActivityCamera.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so leaving the camera screen does
            // not return to an empty login screen.
            finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){  
		// For the back key this stays false after the dialog is shown, and the superclass handler
		// is skipped; every other key goes to super.
		boolean isReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
	        AlertDialog alertDialog = newAlertDialog("",getString(R.string.exit_app),ExitClick);
	        alertDialog.show();
	    }
	    else
	    {
	    	isReturn = super.onKeyDown(keyCode, event);
	    }
	    return isReturn;
	}
	/**
	 * Both buttons take their labels from string resources. The negative button has no listener,
	 * so it only dismisses the dialog, while the positive button runs the given listener.
	 */
	public AlertDialog newAlertDialog(String titleStr, String msgStr, DialogInterface.OnClickListener l) {

		AlertDialog dialog = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(titleStr)
		.setMessage(msgStr)
		.setPositiveButton(getString(R.string.confirm), l)
		.setNegativeButton(getString(R.string.CANCEL), null).create();

		return dialog;
	}
	/**
	 * Positive-button handler for the exit prompt; it closes only this activity.
	 */
	protected DialogInterface.OnClickListener ExitClick = new DialogInterface.OnClickListener() 
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			
	        finish();
	    }
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case 0:
		        if(resultCode == RESULT_OK)
		        {
		        	// A missing "LoginFlag" extra defaults to false, and the value is passed
		        	// through unchanged to LoadVerify.
		        	boolean bFlag = data.getExtras().getBoolean("LoginFlag", false);
		        	SetupWebView(bFlag);
		        	
		        }
		        else if(resultCode == RESULT_CANCELED)
		        {
		        	// Cancelling the selection screen, for example with its back key, also closes
		        	// this screen, so the user does not land on an unloaded web view.
		        	finish();
		        }
				break;
		}
	}
	@Override
	public void onDestroy(){
    	super.onDestroy();
    	Log.i("onDestroy", "MemberActivity" );
    	// If SetupWebView never ran, the web view field is still null; the exception this causes
    	// inside ReleaseWebView is caught and printed, so destruction still completes.
    	ReleaseWebView();
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * The listener is attached before LoadVerify so that page-start and error events from the
	 * first load already reach the progress bar.
	 */
	private void SetupWebView(boolean bLoginFlag)
	{
		m_HitiWebView = (HitiWebView)findViewById(R.id.m_HitiWebView);
		m_HitiWebViewLoadProgressBar = (ProgressBar)findViewById(R.id.m_HitiWebViewLoadProgressBar);
		m_OnHitiWebViewListener = new OnHitiWebViewListener();
		m_HitiWebView.SetHitiWebViewListener(m_OnHitiWebViewListener);
	    m_HitiWebView.SetAppMode(AppInfo.APP_MODE.PRINSNAP);
		m_HitiWebView.SetViewMode(HitiWebView.VIEW_MODE.VERIFY);
	    m_HitiWebView.LoadVerify(bLoginFlag);
	}
	private void ReleaseWebView()
	{
		try
		{
			// Loading is stopped and the view is removed from its parent before Destroy is called,
			// in that order.
			m_HitiWebView.StopLoading();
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
		// The view is hidden rather than released, so it can still receive later listener calls.
		m_HitiWebView.setVisibility(View.GONE);
	}
	/**
	 * When true, shows the bar in indeterminate mode; when false, hides it with GONE so it takes
	 * no layout space.
	 */
	private void WebViewProgress(boolean boRun , ProgressBar progressBar)
	{
		if(boRun == true)
		{
			progressBar.setVisibility(View.VISIBLE);
    		progressBar.setIndeterminate(true);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Receives every web view callback; only the URL change, page start and finish, error, login
	 * and logout callbacks do anything here.
	 */
	private class OnHitiWebViewListener extends HitiWebViewListener{

		@Override
		public void OnUrlChange(String url) {
			WebViewProgress(true , m_HitiWebViewLoadProgressBar);
		}
		
		@Override
		public void onJsAlert(String url, String message, JsResult result) {
			
		}

		@Override
		public void onJsConfirm(String url, String message, JsResult result) {
			
		}
		
		@Override
		public void OnPageStarted(String url) {
			WebViewProgress(true , m_HitiWebViewLoadProgressBar);
		}

		@Override
		public void OnPageFinished(String url) {
			WebViewProgress(false , m_HitiWebViewLoadProgressBar);
		}

		@Override
		public void OnReceivedError(int errorCode, String description, String failingUrl) {
			String strError;
			
			WebViewProgress(false , m_HitiWebViewLoadProgressBar);
	        // The ERROR_ constants come from the static import of WebViewClient. For example,
	        // errorCode ERROR_HOST_LOOKUP sets strError to "ERROR_HOST_LOOKUP", hides the web view
	        // and logs that name under tag "Error". Only connect, host-lookup and unknown errors
	        // hide the view; the rest are only logged, and codes outside the list log "UNKNOWN".
	        switch (errorCode)
	        {
		        case ERROR_AUTHENTICATION:
		        	strError = "ERROR_AUTHENTICATION";
		        	break;
		        case ERROR_BAD_URL:
		        	strError = "ERROR_BAD_URL";
		            break;
		        case ERROR_CONNECT:
		        	strError = "ERROR_CONNECT";
		        	ClearWebView();
		            break;
		        case ERROR_FAILED_SSL_HANDSHAKE:
		        	strError = "ERROR_FAILED_SSL_HANDSHAKE";
		            break;
		        case ERROR_FILE:
		        	strError = "ERROR_FILE";
		            break;
		        case ERROR_FILE_NOT_FOUND:
		        	strError = "ERROR_FILE_NOT_FOUND";
		            break;
		        case ERROR_HOST_LOOKUP:
		        	strError = "ERROR_HOST_LOOKUP";
		        	ClearWebView();
		            break;		            
		        case ERROR_IO:
		        	strError = "ERROR_IO";
		            break;		            
		        case ERROR_PROXY_AUTHENTICATION:
		        	strError = "ERROR_PROXY_AUTHENTICATION";
		            break;		            
		        case ERROR_REDIRECT_LOOP:
		        	strError = "ERROR_REDIRECT_LOOP";
		            break;		            
		        case ERROR_TIMEOUT:
		        	strError = "ERROR_TIMEOUT";
		            break;		            
		        case ERROR_TOO_MANY_REQUESTS:
		        	strError = "ERROR_TOO_MANY_REQUESTS";
		            break;		            
		        case ERROR_UNKNOWN:	
		        	strError = "ERROR_UNKNOWN";
		        	ClearWebView();
		            break;		            
		        case ERROR_UNSUPPORTED_AUTH_SCHEME:
		        	strError = "ERROR_UNSUPPORTED_AUTH_SCHEME";
		            break;		            
		        case ERROR_UNSUPPORTED_SCHEME:
		        	strError = "ERROR_UNSUPPORTED_SCHEME";
		            break;		            
		        default:
		        	strError = "UNKNOWN";
		            break;
	        }

	        Log.e("Error", strError);
	        
		}
		
		@Override
		public void StartLoadVerify() {
		}

		@Override
		public void StartLoadMemberInfo() {
		}

		@Override
		public void StartLoadEDM() {
			
		}

		@Override
		public void StartDefaultBrowser(String url) {
			
		}

		@Override
		public void StartMailto(String strMailto) {
			
		}

		@Override
		public void StartDownloadCloudPhoto(String strDownloadPath,String strFilePath, int iSize) {
			
		}

		@Override
		public void DownloadSuccess(String strFilePath, long lFileID) {
			
		}

		@Override
		public void DownloadProgress(String strFilePath, int iProgress) {
			
		}

		@Override
		public void DownloadFail(String strFilePath, WEB_DOWNLOAD_ERROR errorCode) {
			
		}

		@Override
		public void DownloadCancel(String strFilePath) {
			
		}

		@Override
		public void StartVideoView(String strPath, String strID, String strCountry ,String strPoint) {
			
		}

		@Override
		public void StartDownloadCenter() {
			
		}

		@Override
		public void StartLoadCloudAlbum() {
			
		}

		@Override
		public void StartLoadRewardPointsQuery() {
			
		}

		@Override
		public void StartLoadPreferential() {
			
		}

		@Override
		public void StartLoadDownloadCenter() {
			
		}

		@Override
		public void StartDownloadStamp(String strDownloadPath, String strFilePath,int iSize) {
			
		}

		@Override
		public void StartInstall() {
			
		}

		@Override
		public void InstallSuccess(String strTargetFolderPath) {
			
		}

		@Override
		public void InstallFail(ZIP_AND_COPY_INSTALLER_ERROR error) {
				
		}

		@Override
		public void UserLogin() {
			// Storing 1 makes the next onCreate skip the selection screen and go directly to the
			// camera screen.
			SetShareSetting(ManagerDefine.PRINSNAP_LOGIN_FLAG,1);
			Log.i(LOG_TAG, "User login");
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this,InfoActivity.class);
			startActivity(intent);
			// Finishing here keeps the login screen off the back stack once the info screen is
			// shown.
			finish();
		}

		@Override
		public void UserLogout() {
			// Logout only shows a toast and writes a log line; the stored login flag is left at
			// its current value.
			Toast.makeText(getBaseContext(), "User Logout", Toast.LENGTH_LONG).show();
			Log.i(LOG_TAG, "User Logout");
		}

		@Override
		public void StartMember() {
			
		}
		
	}
	@Override
	public void onClick(View v) {
		
		// Only the imvBack id is handled, and it leaves for the camera screen the same way a
		// stored login does; clicks from any other view do nothing.
		switch (v.getId())
		{
	        case R.id.imvBack:
	        	{
	        		Intent intent = new Intent();
	        		intent.setClass(LoginActivity.this, ActivityCamera.class);
	                startActivity(intent);
	                finish();
	        	}
	        	break;
		}
	}

	@Override
	public void SetShareSetting(String Tag, int iValue) {
		
		// Both setting methods use the same preference file, named by ManagerDefine.PRINSNAP in
		// private mode, so values written here are the ones read by getShareSetting.
		SharedPreferences sharedPreferences = getSharedPreferences(ManagerDefine.PRINSNAP, MODE_PRIVATE); 
    	SharedPreferences.Editor editor = sharedPreferences.edit();	
    	editor.putInt(Tag, iValue);
    	// commit writes synchronously before returning, so the flag is already stored when
    	// UserLogin starts the next screen.
    	editor.commit();
	}

	@Override
	public int getShareSetting(String Tag) {
		SharedPreferences sharedPreferences = getSharedPreferences(ManagerDefine.PRINSNAP, MODE_PRIVATE); 
		int i = sharedPreferences.getInt(Tag, 0) ;
		return i;
	}
}
