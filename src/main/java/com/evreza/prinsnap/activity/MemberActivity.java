/*
 * Hosts the member area: a web view under four tab images, with a spinner that shows while pages
 * load. The login flag, read from private shared preferences, decides the page. At 0 the verify
 * page loads. Otherwise the tab chosen in m_iType picks one of four member pages. Tab clicks and
 * the web view's login and logout callbacks change m_iType or m_iLogin and then rerun
 * SetupWebView. The inner listener turns web view events into spinner changes, logged errors,
 * JavaScript dialogs, an external browser launch and a download-center launch.
 */
package com.evreza.prinsnap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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

public class MemberActivity extends BaseActivity implements View.OnClickListener
{
	private String LOG_TAG = "LOG_TAG";
	private HitiWebView m_HitiWebView = null;
	private OnHitiWebViewListener m_OnHitiWebViewListener = null;
	private ProgressBar m_HitiWebViewLoadProgressBar = null;
	private ImageView	imv_mem_1 = null, imv_mem_2 = null, imv_mem_3 = null, imv_mem_4 = null;
	/**
	 * Selected member tab, one of the four MEMBER_TYPE constants. It is written by onCreate,
	 * onClick and UserLogin, and read only by SetupWebView.
	 */
	public int m_iType = 0;
	/**
	 * Login state as stored in preferences. SetupWebView treats 0 as logged out and any other
	 * value as logged in.
	 */
	public int m_iLogin = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		/* no title bar */
		setContentView(R.layout.activity_member2);

		Datamanager.AddActivity(ManagerDefine.Name_MemberActivity);

		imv_mem_1 = (ImageView)this.findViewById(R.id.imv_mem_1);
		imv_mem_2 = (ImageView)this.findViewById(R.id.imv_mem_2);
		imv_mem_3 = (ImageView)this.findViewById(R.id.imv_mem_3);
		imv_mem_4 = (ImageView)this.findViewById(R.id.imv_mem_4);
		
		imv_mem_1.setOnClickListener(this);
		imv_mem_2.setOnClickListener(this);
		imv_mem_3.setOnClickListener(this);
		imv_mem_4.setOnClickListener(this);
		
		// Each new instance starts on the first tab, whatever tab was chosen before.
		m_iType = ManagerDefine.MEMBER_TYPE_1;
		// getShareSetting falls back to 0 when the flag was never stored, so a first run shows the
		// verify page.
		m_iLogin = getShareSetting(ManagerDefine.PRINSNAP_LOGIN_FLAG);
		
		// Must come after the four image views are found, because SetupWebView sets their images
		// right away.
		SetupWebView();
		this.findViewById(R.id.imvBack).setOnClickListener(this);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i("onDestroy", "MemberActivity");		
		ReleaseWebView();
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	/**
	 * Rebuilds the screen from m_iType and m_iLogin. It first resets all four tabs to their "a"
	 * images. When logged in, it then swaps the selected tab to its "b" image and loads that tab's
	 * page. Each call looks up the web view again and attaches a fresh listener.
	 */
	private void SetupWebView()
	{
		imv_mem_1.setImageResource(R.drawable.mem_4a);
		imv_mem_2.setImageResource(R.drawable.mem_3a);
		imv_mem_3.setImageResource(R.drawable.mem_1a);
		imv_mem_4.setImageResource(R.drawable.mem_2a);
		m_HitiWebView = (HitiWebView) this.findViewById(R.id.m_HitiWebView);
		// Shown again after a load error hid it
		m_HitiWebView.setVisibility(View.VISIBLE);
		m_HitiWebViewLoadProgressBar = (ProgressBar) this.findViewById(R.id.m_HitiWebViewLoadProgressBar);
		m_OnHitiWebViewListener = new OnHitiWebViewListener();
		m_HitiWebView.SetHitiWebViewListener(m_OnHitiWebViewListener);
		// These defaults apply to every branch; the verify branches then override the view mode.
		m_HitiWebView.SetAppMode(AppInfo.APP_MODE.PRINSNAP);
		m_HitiWebView.SetViewMode(HitiWebView.VIEW_MODE.MEMBER);
		
		if(m_iLogin == 0)
		{
			m_HitiWebView.SetViewMode(HitiWebView.VIEW_MODE.VERIFY);
			m_HitiWebView.LoadVerify(false);
		}
		else
		{
			// Tab-to-page mapping: type 1 loads the preferential page, type 2 the member info,
			// type 3 the reward points query and type 4 the EDM page.
			if(ManagerDefine.MEMBER_TYPE_1 == m_iType)
			{
				imv_mem_1.setImageResource(R.drawable.mem_4b);
				m_HitiWebView.SetAppMode(AppInfo.APP_MODE.PRINSNAP);
				m_HitiWebView.SetViewMode(HitiWebView.VIEW_MODE.MEMBER);
				m_HitiWebView.LoadPreferential();
			}
			else if(ManagerDefine.MEMBER_TYPE_2 == m_iType)
			{
				imv_mem_2.setImageResource(R.drawable.mem_3b);
				m_HitiWebView.LoadMemberInfo();
			}
			else if(ManagerDefine.MEMBER_TYPE_3 == m_iType)
			{
				imv_mem_3.setImageResource(R.drawable.mem_1b);
				m_HitiWebView.SetAppMode(AppInfo.APP_MODE.PRINSNAP);
				m_HitiWebView.SetViewMode(HitiWebView.VIEW_MODE.MEMBER);
				m_HitiWebView.LoadRewardPointsQuery();
			}
			else if(ManagerDefine.MEMBER_TYPE_4 == m_iType)
			{
				imv_mem_4.setImageResource(R.drawable.mem_2b);
				m_HitiWebView.LoadEDM();
			}
			else
			{
				// Any m_iType outside the four constants falls back to the verify page, even when
				// logged in.
				m_HitiWebView.SetViewMode(HitiWebView.VIEW_MODE.VERIFY);
				m_HitiWebView.LoadVerify(false);
			}
			
		}	
	}

	/**
	 * Stops loading, detaches the web view from its parent, then destroys it. Any exception along
	 * the way is printed and the remaining steps are skipped, so onDestroy still returns normally.
	 */
	private void ReleaseWebView()
	{
		try
		{
			m_HitiWebView.StopLoading();
			
			ViewGroup parent = (ViewGroup) m_HitiWebView.getParent();
			
			parent.removeView(m_HitiWebView);
			m_HitiWebView.Destroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Only hides the view. Loading is not stopped and nothing is released, and the view stays
	 * hidden until SetupWebView runs again.
	 */
	private void ClearWebView()
	{
		m_HitiWebView.setVisibility(View.GONE);
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW. Failures, such as
	 * ActivityNotFoundException when no app matches, are printed instead of thrown.
	 */
	void BrowserInternet(String strURL)
	{
		try
		{
			Intent ie = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
			startActivity(ie);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Passing true shows the bar as an indeterminate spinner; passing false removes it from layout
	 * with GONE.
	 */
	private void WebViewProgress(boolean boRun, ProgressBar progressBar)
	{

		if (boRun)
		{
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(true);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imvBack:
			
			vBackToActivity();
			break;
		case R.id.imv_mem_1:
			
			// Each tab click stores its type and reruns the full setup, which reloads the page in
			// the web view.
			m_iType = ManagerDefine.MEMBER_TYPE_1;	
			SetupWebView();
			
			break;
		case R.id.imv_mem_2:
			
			m_iType = ManagerDefine.MEMBER_TYPE_2;
			SetupWebView();
			
			break;
		case R.id.imv_mem_3:
			
			m_iType = ManagerDefine.MEMBER_TYPE_3;
			SetupWebView();
			
			break;
		case R.id.imv_mem_4:
			
			m_iType = ManagerDefine.MEMBER_TYPE_4;
			SetupWebView();
			
			break;
		default:
			break;
		}
	}

	@Override
	public void SetShareSetting(String Tag, int iValue)
	{
		// commit writes synchronously, so the value is on disk before this returns.
		SharedPreferences sharedPreferences = getSharedPreferences(ManagerDefine.PRINSNAP, MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(Tag, iValue);
		editor.commit();
	}

	@Override
	public int getShareSetting(String Tag)
	{
		SharedPreferences sharedPreferences = getSharedPreferences(ManagerDefine.PRINSNAP, MODE_PRIVATE);
		// Returns 0 when the tag has no stored value.
		int i = sharedPreferences.getInt(Tag, 0);
		return i;
	}
	
	/**
	 * Shows the page's alert text with a single OK button.
	 */
	public void ShowJSAlertDialog(String strMessage, final JsResult result)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);					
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
     * Answers a page's confirm() call. OK confirms, while both the neutral cancel button and a
     * dismissal by back or an outside touch cancel, so the page sees false in either case.
     */
    public void ShowJSConfirmDialog(String strMessage, final JsResult result)
    {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);					
    	alertDialog.setMessage(strMessage);
    	alertDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() 
    	{
            public void onClick(DialogInterface dialog, int which) 
            {
            	Log.e("ShowJSConfirmDialog", "setPositiveButton");
            	result.confirm();
            }
        });
    	alertDialog.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener()
    									{
							                public void onClick(DialogInterface dialog, int which) 
							                {
							                	Log.e("ShowJSConfirmDialog", "setNeutralButton");
							                	result.cancel();
							                }
							            });
    	alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
										{
							                public void onCancel(DialogInterface dialog) 
							                {
		            	                		Log.e("ShowJSConfirmDialog", "OnCancelListener");
							                	result.cancel();
							                }
							            });

    	alertDialog.show();
	}		

	/**
	 * Receives HitiWebView events and routes them into the activity's methods. Callbacks this
	 * screen does not use are left empty.
	 */
	private class OnHitiWebViewListener extends HitiWebViewListener
	{
		/**
		 * A URL change and a page start both show the spinner; a page finish or an error hides it.
		 */
		public void OnUrlChange(String strUrl)
		{
			WebViewProgress(true, m_HitiWebViewLoadProgressBar);
		}

		public void OnPageStarted(String strUrl)
		{
			WebViewProgress(true, m_HitiWebViewLoadProgressBar);
		}

		public void OnPageFinished(String strUrl)
		{
			WebViewProgress(false, m_HitiWebViewLoadProgressBar);
		}

		@Override
		public void OnReceivedError(int errorCode, String description, String failingUrl)
		{
			WebViewProgress(false, m_HitiWebViewLoadProgressBar);

			String strError;

			// Maps the WebViewClient error code to its name, only for the log. Just three codes,
			// ERROR_CONNECT, ERROR_HOST_LOOKUP and ERROR_UNKNOWN, also hide the web view. For
			// example, ERROR_HOST_LOOKUP logs "ERROR_HOST_LOOKUP" and sets the view to GONE, while
			// ERROR_TIMEOUT leaves it visible.
			switch (errorCode)
			{
			case WebViewClient.ERROR_TOO_MANY_REQUESTS:
				strError = "ERROR_TOO_MANY_REQUESTS";
				break;
			case WebViewClient.ERROR_FILE_NOT_FOUND:
				strError = "ERROR_FILE_NOT_FOUND";
				break;
			case WebViewClient.ERROR_FILE:
				strError = "ERROR_FILE";
				break;
			case WebViewClient.ERROR_BAD_URL:
				strError = "ERROR_BAD_URL";
				break;
			case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
				strError = "ERROR_FAILED_SSL_HANDSHAKE";
				break;
			case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
				strError = "ERROR_UNSUPPORTED_SCHEME";
				break;
			case WebViewClient.ERROR_REDIRECT_LOOP:
				strError = "ERROR_REDIRECT_LOOP";
				break;
			case WebViewClient.ERROR_TIMEOUT:
				strError = "ERROR_TIMEOUT";
				break;
			case WebViewClient.ERROR_IO:
				strError = "ERROR_IO";
				break;
			case WebViewClient.ERROR_CONNECT:
				strError = "ERROR_CONNECT";
				ClearWebView();
				break;
			case WebViewClient.ERROR_PROXY_AUTHENTICATION:
				strError = "ERROR_PROXY_AUTHENTICATION";
				break;
			case WebViewClient.ERROR_AUTHENTICATION:
				strError = "ERROR_AUTHENTICATION";
				break;
			case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
				strError = "ERROR_UNSUPPORTED_AUTH_SCHEME";
				break;
			case WebViewClient.ERROR_HOST_LOOKUP:
				strError = "ERROR_HOST_LOOKUP";
				ClearWebView();
				break;
			case WebViewClient.ERROR_UNKNOWN:
				strError = "ERROR_UNKNOWN";
				ClearWebView();
				break;
			default:
				// Codes not listed above are logged as "UNKNOWN" and leave the view as it is.
				strError = "UNKNOWN";
				break;
			}

			Log.e("Error", strError);
		}

		public void onJsAlert(String url, String message, final JsResult result)
		{
			ShowJSAlertDialog(message, result);
		}

		public void onJsConfirm(String url, String message, final JsResult result)
		{
			ShowJSConfirmDialog(message, result);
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
		public void StartDefaultBrowser(String strUrl)
		{
			// Hides the spinner before handing the URL to another app, because no page-finished
			// callback follows for that URL here.
			WebViewProgress(false, m_HitiWebViewLoadProgressBar);
			BrowserInternet(strUrl);
		}

		@Override
		public void StartVideoView(String strPath, String strID, String strCountry, String strPoint)
		{
		}

		@Override
		public void StartDownloadCloudPhoto(String strDownloadPath, String strFilePath, int iSize)
		{
		}

		@Override
		public void DownloadSuccess(String strFilePath, long lFileID)
		{
		}

		@Override
		public void DownloadProgress(String strFilePath, int iProgress)
		{
		}

		@Override
		public void DownloadCancel(String strFilePath)
		{
		}

		/**
		 * Stores 0 first and then updates the field, so preferences and memory agree before the
		 * verify page reloads. m_iType is kept, so the same tab shows again after the next login
		 * only if UserLogin did not reset it.
		 */
		@Override
		public void UserLogout()
		{
			Toast.makeText(getBaseContext(), "User Logout", Toast.LENGTH_LONG).show();
			Log.i(LOG_TAG, "User Logout");
			SetShareSetting(ManagerDefine.PRINSNAP_LOGIN_FLAG, 0);
			m_iLogin = 0;
			SetupWebView();
		}

		@Override
		public void StartLoadDownloadCenter()
		{
			
		}


		@Override
		public void StartDownloadStamp(String strDownloadPath, String strFilePath, int iSize)
		{
		}

		@Override
		public void StartInstall()
		{
		
			
		}

		@Override
		public void InstallSuccess(String strTargetFolderPath)
		{

			

		}

		@Override
		public void InstallFail(ZIP_AND_COPY_INSTALLER_ERROR error)
		{
		}

		/**
		 * Opens DownloadCenterActivity with the bundle key BUNDLE_MSG_DOWNLOAD_CENTER_GO_TO_WHERE
		 * set to 1. This activity stays on the back stack.
		 */
		@Override
		public void StartDownloadCenter()
		{
			Log.e("StartDownloadCenter", "StartDownloadCenter999");
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), DownloadCenterActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("BUNDLE_MSG_DOWNLOAD_CENTER_GO_TO_WHERE", 1);
			intent.putExtras(bundle);
			startActivity(intent);		
			
		}

		@Override
		public void StartMailto(String strMailto)
		{
		}

		@Override
		public void StartLoadVerify()
		{
		}

		/**
		 * Stores 1 and then resets to the first tab, so SetupWebView highlights imv_mem_1 and
		 * loads the preferential page, whichever tab was chosen before.
		 */
		@Override
		public void UserLogin()
		{
			Toast.makeText(getBaseContext(), "User Login", Toast.LENGTH_LONG).show();
			Log.i(LOG_TAG, "User login");

			SetShareSetting(ManagerDefine.PRINSNAP_LOGIN_FLAG, 1);
			m_iLogin = 1;
			m_iType = ManagerDefine.MEMBER_TYPE_1;
			SetupWebView();
		}

		@Override
		public void StartMember()
		{
		}

		@Override
		public void DownloadFail(String strFilePath, WEB_DOWNLOAD_ERROR errorCode)
		{
		}
	}

}
