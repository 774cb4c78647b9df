/*
 * Shows a cloud photo album in a web view and, when the page starts a photo download, shows a
 * modal progress dialog and then hands the downloaded file to the photo editor. onCreate reads the
 * "Type" extra and passes it to the web view's cloud album loader; everything after that is driven
 * by callbacks the web view makes on the inner listener. Page-load callbacks show or hide an
 * indeterminate spinner, load errors are logged and some of them hide the web view, and download
 * callbacks drive a dialog that is built on first use. The web view is torn down in onDestroy, and
 * the on-screen back arrow returns to the photo picker.
 */
package com.evreza.prinsnap.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.evreza.errorstring.HitiErrorString;
import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.ui.hitiwebview.HitiWebView;
import com.evreza.ui.hitiwebview.HitiWebViewListener;
import com.evreza.utility.Install.ZIP_AND_COPY_INSTALLER_ERROR;
import com.evreza.web.download.WEB_DOWNLOAD_ERROR;

/**
 * The activity is its own click listener, and the only view wired to it is the back arrow.
 */
public class ActivityServerPhoto extends BaseActivity implements View.OnClickListener
{

    private HitiWebView m_HitiWebView = null;
    private OnHitiWebViewListener m_OnHitiWebViewListener = null;
    private ProgressBar m_HitiWebViewLoadProgressBar = null;
    private AlertDialog m_DownloadPhotoHintDialog = null;
    private View m_DownloadPhotoDialogView = null;
    private Button m_CancelButton = null;
    private ProgressBar m_DownloadPhotoProgressBar = null;
    /**
     * Album type handed to LoadCloudAlbum; the "N" default is overwritten in onCreate by the
     * intent's "Type" extra.
     */
    public  String m_strType = "N";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout must contain imvBack, m_HitiWebView and m_HitiWebViewLoadProgressBar, because
        // the lookups below and in SetupWebView rely on them.
        this.setContentView(R.layout.activity_member);
        // Records this screen in Datamanager's activity list under its defined name.
        Datamanager.AddActivity(ManagerDefine.Name_ActivityServerPhoto);

        findViewById(R.id.imvBack).setOnClickListener(this);


        // The launching intent must carry extras: with none, getExtras() returns null and this
        // call throws; with extras but no "Type" key, m_strType becomes null.
        m_strType = getIntent( ).getExtras().getString("Type");

        // Must run after setContentView so the web view and spinner can be found.
        SetupWebView();


    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.i("onDestroy", "MemberActivity");
        // Stops, detaches and destroys the web view so it does no further loading after the
        // activity is gone.
        ReleaseWebView();
    }

    /**
     * System back only finishes this activity, whereas the on-screen back arrow explicitly starts
     * the photo picker.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }

    private void SetupWebView()
    {
        m_HitiWebView = (HitiWebView) findViewById(R.id.m_HitiWebView);
        m_HitiWebViewLoadProgressBar = (ProgressBar) findViewById(R.id.m_HitiWebViewLoadProgressBar);

        m_OnHitiWebViewListener = new OnHitiWebViewListener();
        // The listener is attached before LoadCloudAlbum so that callbacks from the very first
        // page load are received.
        m_HitiWebView.SetHitiWebViewListener(m_OnHitiWebViewListener);
        m_HitiWebView.SetViewMode(HitiWebView.VIEW_MODE.CLOUD_ALBUM);

        m_HitiWebView.LoadCloudAlbum(m_strType);
    }

    private void ReleaseWebView()
    {
        try
        {
            m_HitiWebView.StopLoading();
            final ViewGroup parent = (ViewGroup) m_HitiWebView.getParent();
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
        // Only hides the view rather than removing it, so ReleaseWebView can still detach and
        // destroy it later.
        m_HitiWebView.setVisibility(View.GONE);
    }

    /**
     * With boRun true the bar is shown in indeterminate mode, with no percentage; with false it is
     * set to GONE so it takes no layout space.
     */
    private void WebViewProgress(boolean boRun, ProgressBar progressBar)
    {
        if (boRun == true)
        {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        }
        else
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds the dialog only once and reuses it; the progress bar and cancel button it inflates
     * are kept in fields so the download callbacks can reach them. It cannot be cancelled by touch
     * or back, so only the Cancel button or a download callback closes it.
     */
    private void CreateDownloadPhotoHintDialog()
    {
        if(m_DownloadPhotoHintDialog==null)
        {
            m_DownloadPhotoHintDialog = new AlertDialog.Builder(this).create();
            m_DownloadPhotoHintDialog.setCanceledOnTouchOutside(false);
            m_DownloadPhotoHintDialog.setCancelable(false);
            m_DownloadPhotoHintDialog.setTitle("下載中");
            m_DownloadPhotoDialogView = getLayoutInflater().inflate(R.layout.dialog_download_photo, null);
            m_DownloadPhotoProgressBar = (ProgressBar) m_DownloadPhotoDialogView.findViewById(R.id.m_DownloadPhotoProgressBar);
            m_CancelButton = (Button) m_DownloadPhotoDialogView.findViewById(R.id.m_CancelButton);
            m_CancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Closes the dialog first, then asks the web view to stop the download in
                    // progress.
                    m_DownloadPhotoHintDialog.dismiss();
                    m_HitiWebView.StopDownloadPhoto();
                }
            });

            m_DownloadPhotoHintDialog.setView(m_DownloadPhotoDialogView);
        }
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

            case R.id.imvBack:
            {
                Datamanager.getLastActivity();

                // Opens ActivitySelPhoto with an empty extras Bundle, then finishes, so the back
                // arrow always leads to the picker rather than to whatever screen lay below.
                Intent intent = new Intent();
                Bundle b = new Bundle();
                intent.putExtras(b);
                intent.setClass(ActivityServerPhoto.this, ActivitySelPhoto.class);
                startActivity(intent);
                finish();

            }
            break;
            default:
            {

            }
            break;
        }
    }


    /****************************************************************************************
     * Handles events from the web view
     ****************************************************************************************/
    private class OnHitiWebViewListener extends HitiWebViewListener
    {
        @Override
        public void onJsAlert(String url, String message, JsResult result)
        {
        }

        @Override
        public void OnUrlChange(String url)
        {
            // Both URL changes and page starts show the spinner; it is hidden again only by
            // OnPageFinished or OnReceivedError.
            WebViewProgress(true, m_HitiWebViewLoadProgressBar);
        }

        @Override
        public void onJsConfirm(String url, String message, JsResult result)
        {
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

        @Override
        public void OnReceivedError(int errorCode, String description, String failingUrl)
        {
            // Hides the spinner first so a failed load does not leave it running, whatever the
            // error code.
            WebViewProgress(false, m_HitiWebViewLoadProgressBar);

            // Map WebViewClient error codes to names; hide the web view on connection failures
            String strError;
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
                    // Only connect, host-lookup and unknown errors hide the view. Every other code only logs and
                    // leaves the page visible.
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
                    strError = "UNKNOWN";
                    break;
            }
            // Every code ends in a log line; an unlisted code is logged as "UNKNOWN" and does not
            // hide the view.
            Log.e("Error", strError);
        }

        @Override
        public void StartDefaultBrowser(String url)
        {
        }

        @Override
        public void StartLoadCloudAlbum()
        {

        }

        @Override
        public void StartMailto(String strMailto)
        {

        }

        @Override
        public void StartLoadMemberInfo()
        {

        }

        @Override
        public void StartLoadDownloadCenter()
        {

        }

        @Override
        public void StartLoadRewardPointsQuery()
        {

        }

        @Override
        public void StartLoadVerify()
        {

        }

        @Override
        public void StartLoadEDM()
        {
        }

        @Override
        public void UserLogin()
        {

        }

        @Override
        public void UserLogout()
        {

        }

        @Override
        public void StartVideoView(String strPath, String strID, String strCountry, String strPoint)
        {

        }

        @Override
        public void StartDownloadCenter()
        {

        }

        @Override
        public void StartLoadPreferential()
        {

        }

        @Override
        public void StartDownloadCloudPhoto(String strDownloadPath, String strFilePath, int iSize)
        {
            // The dialog is built on the first download; its bar is reset to 0 of 100 each time so
            // a later download starts empty.
            CreateDownloadPhotoHintDialog();
            m_DownloadPhotoProgressBar.setMax(100);
            m_DownloadPhotoProgressBar.setProgress(0);
            m_DownloadPhotoHintDialog.show();
        }

        @Override
        public void StartDownloadStamp(String strDownloadPath, String strFilePath, int iSize)
        {

        }

        @Override
        public void StartInstall()
        {

        }

        /**
         * Closes the dialog, then opens ActivityEditPhoto for the downloaded file, passing its
         * absolute path as ABSPicName, -1 for Filter, Fram and GPS, HV true and LocalPic false.
         * This activity then finishes, so back from the editor does not return here.
         */
        @Override
        public void DownloadSuccess(String strFilePath, long lFileID)
        {
            // The null check covers a callback that arrives before StartDownloadCloudPhoto has
            // ever built the dialog.
            if (m_DownloadPhotoHintDialog != null)
                m_DownloadPhotoHintDialog.dismiss();

            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putInt("Filter", -1);
            b.putInt("Fram", -1);
            b.putInt("GPS", -1);

            b.putString("ABSPicName", strFilePath);
            b.putBoolean("HV", true);

            b.putBoolean("LocalPic", false);

            intent.putExtras(b);
            intent.setClass(ActivityServerPhoto.this, ActivityEditPhoto.class);
            startActivity(intent);

            finish();
        }

        @Override
        public void InstallSuccess(String strTargetFolderPath)
        {

        }

        @Override
        public void DownloadFail(String strFilePath, WEB_DOWNLOAD_ERROR errorCode)
        {
            if (m_DownloadPhotoHintDialog != null)
                m_DownloadPhotoHintDialog.dismiss();

            // The error text is resolved only for the log; the user sees just the dialog closing
            // and stays on the album page.
            String strMSG = HitiErrorString.WebDownloadErrorToString(ActivityServerPhoto.this, errorCode);
            Log.e("DownloadFail", strMSG);
        }

        @Override
        public void InstallFail(ZIP_AND_COPY_INSTALLER_ERROR error)
        {

        }

        @Override
        public void StartMember()
        {
        }

        @Override
        public void DownloadProgress(String strFilePath, int iProgress)
        {
            // incrementProgressBy adds iProgress to the current value, and ProgressBar clamps the
            // result to the max of 100; for example, reports of 30 and then 40 show 70.
            if (m_DownloadPhotoHintDialog != null)
                m_DownloadPhotoProgressBar.incrementProgressBy(iProgress);
        }

        @Override
        public void DownloadCancel(String strFilePath)
        {
            // Reached after a download is cancelled; dismissing a dialog the Cancel button already
            // closed has no further effect.
            if (m_DownloadPhotoHintDialog != null)
                m_DownloadPhotoHintDialog.dismiss();

            Log.e("DownloadCancel", "DownloadCancel");
        }
    }
}
