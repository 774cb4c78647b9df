package com.evreza.ui.hitiwebview;

import android.webkit.JsResult;

import com.evreza.utility.Install.ZIP_AND_COPY_INSTALLER_ERROR;
import com.evreza.web.download.WEB_DOWNLOAD_ERROR;

/**
 * Events of a HitiWebView: page loading, the page's requests to the app, downloads and installs.
 * All arrive on the UI thread.
 */
public abstract class HitiWebViewListener
{
	/* Page loading; errorCode is one of WebViewClient.ERROR_* */
	public abstract void OnUrlChange(String strUrl);
	public abstract void OnPageStarted(String strUrl);
	public abstract void OnPageFinished(String strUrl);
	public abstract void OnReceivedError(int errorCode, String description, String failingUrl);
	/* The app settles the JsResult of a confirm */
	public abstract void onJsAlert(String url, String message, JsResult result);
	public abstract void onJsConfirm(String url, String message, JsResult result);

	/* A Load... call started its page */
	public abstract void StartLoadVerify();
	public abstract void StartLoadMemberInfo();
	public abstract void StartLoadEDM();
	public abstract void StartLoadPreferential();
	public abstract void StartLoadRewardPointsQuery();
	public abstract void StartLoadCloudAlbum();
	public abstract void StartLoadDownloadCenter();

	/* Requests of the page */
	public abstract void StartDefaultBrowser(String strUrl);
	public abstract void StartMailto(String strMailto);
	public abstract void StartVideoView(String strPath, String strID, String strCountry, String strPoint);
	public abstract void StartDownloadCloudPhoto(String strDownloadPath, String strFilePath, int iSize);
	public abstract void StartDownloadStamp(String strDownloadPath, String strFilePath, int iSize);
	public abstract void StartDownloadCenter();
	public abstract void StartMember();
	public abstract void UserLogin();
	public abstract void UserLogout();

	/* Download: progress comes in steps that add up to 100 */
	public abstract void DownloadSuccess(String strFilePath, long lFileID);
	public abstract void DownloadProgress(String strFilePath, int iProgress);
	public abstract void DownloadFail(String strFilePath, WEB_DOWNLOAD_ERROR errorCode);
	public abstract void DownloadCancel(String strFilePath);

	/* Install of a downloaded stamp zip */
	public abstract void StartInstall();
	public abstract void InstallSuccess(String strTargetFolderPath);
	public abstract void InstallFail(ZIP_AND_COPY_INSTALLER_ERROR error);
}
