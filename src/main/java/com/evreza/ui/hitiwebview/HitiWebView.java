/*
 * Hosts the member server's web pages and links them to the app through one HitiWebViewListener.
 * The Load methods build each page's URL from the view and app modes. Every navigation passes
 * through HitiWebViewClient, where HandleRequest takes the prinsnap requests and lets any other
 * URL load normally. A download request starts a DownloadThread that streams the file into the app
 * folder and posts progress and the result to the UI thread; a stamp zip then goes through Install
 * on that same worker thread. Tell drops callbacks once Destroy has cleared the listener, and Post
 * carries worker-thread callbacks to the main looper.
 */
package com.evreza.ui.hitiwebview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.function.Consumer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evreza.AppInfo.AppInfo;
import com.evreza.utility.FileUtility;
import com.evreza.utility.ZipUtility;
import com.evreza.utility.Install.ZIP_AND_COPY_INSTALLER_ERROR;
import com.evreza.web.download.WEB_DOWNLOAD_ERROR;

/**
 * Shows the member server's pages, AppInfo.GetMemberServerURL() + "/member/<view mode>/<page>?app=<app mode number>",
 * and tells its HitiWebViewListener what happens. A page asks the app for an action by going to
 * "prinsnap://<listener callback>?<arguments>":
 * UserLogin, UserLogout, StartMember, StartDownloadCenter, StartDefaultBrowser?url=, StartMailto?mail=,
 * StartVideoView?path=&id=&country=&point=, StartDownloadStamp?path=&file=&size=, StartDownloadCloudPhoto?path=&file=&size=
 * (path: the file's URL; file: its name in the app folder; size: its length in bytes).
 * Downloads run on a worker thread; a stamp zip is then installed into <app root>/IMG_PRINGO.
 */
public class HitiWebView extends WebView
{
	/**
	 * Each constant, lower-cased, is the path segment after /member/ in LoadPage; VERIFY is the
	 * default.
	 */
	public enum VIEW_MODE
	{
		VERIFY,
		MEMBER,
		DOWNLOAD_CENTER,
		CLOUD_ALBUM
	}

	public static final String REQUEST_SCHEME = "prinsnap";
	public static final String INSTALL_FOLDER = "IMG_PRINGO";

	private HitiWebViewListener m_Listener = null;
	private AppInfo.APP_MODE m_AppMode = AppInfo.APP_MODE.PRINSNAP;
	private VIEW_MODE m_ViewMode = VIEW_MODE.VERIFY;
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	/**
	 * Only the most recently started thread of each kind is held here, and that is the thread
	 * StopDownloadZip or StopDownloadPhoto flags.
	 */
	private DownloadThread m_DownloadZip = null;
	private DownloadThread m_DownloadPhoto = null;
	/**
	 * Pre-incremented for each download, so the first download gets ID 1 and each later one a
	 * larger ID, which comes back with DownloadSuccess.
	 */
	private long m_lDownloadID = 0;

	public HitiWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The member pages need scripts; their alerts and confirms come back through
		// HitiWebChromeClient.
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new HitiWebViewClient());
		setWebChromeClient(new HitiWebChromeClient());
	}

	public void SetHitiWebViewListener(HitiWebViewListener listener)
	{
		m_Listener = listener;
	}

	public void SetAppMode(AppInfo.APP_MODE appMode)
	{
		m_AppMode = appMode;
	}

	public void SetViewMode(VIEW_MODE viewMode)
	{
		m_ViewMode = viewMode;
	}

	/**
	 * bRegister: true shows the register form, false the login form.
	 */
	public void LoadVerify(boolean bRegister)
	{
		// The listener is called here without Tell's null check, so one must be set before any
		// Load method runs.
		m_Listener.StartLoadVerify();
		LoadPage(bRegister ? "register" : "login", "");
	}

	public void LoadMemberInfo()
	{
		m_Listener.StartLoadMemberInfo();
		LoadPage("info", "");
	}

	public void LoadPreferential()
	{
		m_Listener.StartLoadPreferential();
		LoadPage("preferential", "");
	}

	public void LoadRewardPointsQuery()
	{
		m_Listener.StartLoadRewardPointsQuery();
		LoadPage("points", "");
	}

	public void LoadEDM()
	{
		m_Listener.StartLoadEDM();
		LoadPage("edm", "");
	}

	public void LoadCloudAlbum(String strType)
	{
		m_Listener.StartLoadCloudAlbum();
		LoadPage("album", "&type=" + Uri.encode(strType));
	}

	/**
	 * The page lays its thumbnails out for iScreenWidth pixels.
	 */
	public void LoadDownloadCenter(int iCategory, int iPage, int iVersion, int iScreenWidth)
	{
		m_Listener.StartLoadDownloadCenter();
		LoadPage("list", "&category=" + iCategory + "&page=" + iPage + "&version=" + iVersion + "&width=" + iScreenWidth);
	}

	private void LoadPage(String strPage, String strQuery)
	{
		// strQuery starts with '&' because "?app=" has already opened the query. Example:
		// DOWNLOAD_CENTER with LoadDownloadCenter(2, 1, 3, 1080) gives
		// <server>/member/download_center/list?app=<n>&category=2&page=1&version=3&width=1080.
		loadUrl(AppInfo.GetMemberServerURL() + "/member/" + m_ViewMode.name().toLowerCase(Locale.US) + "/" + strPage
				+ "?app=" + AppInfo.GetAppModeNumber(m_AppMode) + strQuery);
	}

	public void StopDownloadZip()
	{
		// Only sets the flag; the thread notices it between reads, then deletes the partial file
		// and reports DownloadCancel.
		if (m_DownloadZip != null)
			m_DownloadZip.m_bStop = true;
	}

	public void StopDownloadPhoto()
	{
		if (m_DownloadPhoto != null)
			m_DownloadPhoto.m_bStop = true;
	}

	public void StopLoading()
	{
		stopLoading();
	}

	/**
	 * Stops the downloads and tells the listener nothing more.
	 */
	public void Destroy()
	{
		StopDownloadZip();
		StopDownloadPhoto();
		// Clearing the listener makes Tell drop every later callback, including any that a
		// download thread has posted but that has not run yet.
		m_Listener = null;
		destroy();
	}

	private void Tell(Consumer<HitiWebViewListener> callback)
	{
		if (m_Listener != null)
			callback.accept(m_Listener);
	}

	/* From a worker thread: the listener is told on the UI thread */
	private void Post(final Consumer<HitiWebViewListener> callback)
	{
		// Tell runs on the main looper, so its null check sees the listener as it is when the
		// callback actually runs.
		m_Handler.post(() -> Tell(callback));
	}

	/**
	 * Turns a "prinsnap://" request of the page into the listener's callback; false for any other URL.
	 */
	private boolean HandleRequest(String strUrl)
	{
		Uri uri = Uri.parse(strUrl);
		if (!REQUEST_SCHEME.equalsIgnoreCase(uri.getScheme()))
			return false;
		// The host is matched without regard to case. Any prinsnap URL returns true, even one with
		// an unknown host, so the WebView never tries to load it.
		switch (uri.getHost().toLowerCase(Locale.US))
		{
			case "userlogin":
				Tell(l -> l.UserLogin());
				break;
			case "userlogout":
				Tell(l -> l.UserLogout());
				break;
			case "startmember":
				Tell(l -> l.StartMember());
				break;
			case "startdownloadcenter":
				Tell(l -> l.StartDownloadCenter());
				break;
			case "startdefaultbrowser":
				Tell(l -> l.StartDefaultBrowser(uri.getQueryParameter("url")));
				break;
			case "startmailto":
				Tell(l -> l.StartMailto(uri.getQueryParameter("mail")));
				break;
			case "startvideoview":
				Tell(l -> l.StartVideoView(uri.getQueryParameter("path"), uri.getQueryParameter("id"),
						uri.getQueryParameter("country"), uri.getQueryParameter("point")));
				break;
			case "startdownloadstamp":
				m_DownloadZip = StartDownload(uri, true);
				break;
			case "startdownloadcloudphoto":
				m_DownloadPhoto = StartDownload(uri, false);
				break;
		}
		return true;
	}

	private DownloadThread StartDownload(Uri uri, boolean bZip)
	{
		String strPath = uri.getQueryParameter("path");
		String strFilePath = FileUtility.GetSDAppRootPath(getContext()) + "/" + uri.getQueryParameter("file");
		int iSize = Integer.parseInt(uri.getQueryParameter("size"));
		// The listener hears of the download on the calling thread before the worker starts, so
		// this callback comes ahead of any progress.
		if (bZip)
			Tell(l -> l.StartDownloadStamp(strPath, strFilePath, iSize));
		else
			Tell(l -> l.StartDownloadCloudPhoto(strPath, strFilePath, iSize));
		DownloadThread thread = new DownloadThread(strPath, strFilePath, iSize, bZip, ++m_lDownloadID);
		thread.start();
		return thread;
	}

	private class DownloadThread extends Thread
	{
		private final String m_strPath;
		private final String m_strFilePath;
		private final int m_iSize;
		private final boolean m_bZip;
		private final long m_lFileID;
		volatile boolean m_bStop = false;

		DownloadThread(String strPath, String strFilePath, int iSize, boolean bZip, long lFileID)
		{
			m_strPath = strPath;
			m_strFilePath = strFilePath;
			m_iSize = iSize;
			m_bZip = bZip;
			m_lFileID = lFileID;
		}

		@Override
		public void run()
		{
			File file = new File(m_strFilePath);
			// Names the step that is running, so a failure reports where it happened
			WEB_DOWNLOAD_ERROR error = WEB_DOWNLOAD_ERROR.ERROR_PATH;
			try
			{
				URL url = new URL(m_strPath);
				error = WEB_DOWNLOAD_ERROR.ERROR_OPEN_CONNECTION;
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				error = WEB_DOWNLOAD_ERROR.ERROR_SOCKET_CONNECTTION;
				connection.connect();
				error = WEB_DOWNLOAD_ERROR.ERROR_GET_FILE;
				// A non-200 answer is thrown as an IOException and reported as ERROR_GET_FILE.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new IOException("HTTP " + connection.getResponseCode());
				// When the server sends no length, this falls back to the size the page declared;
				// if both are zero or less, progress stays at 0 until the final step.
				long lTotal = connection.getContentLength() > 0 ? connection.getContentLength() : m_iSize;
				InputStream is = connection.getInputStream();
				error = WEB_DOWNLOAD_ERROR.ERROR_SAVE_FILE;
				OutputStream os = new FileOutputStream(file);
				int iDone = 0;
				try
				{
					byte[] buffer = new byte[4096];
					long lRead = 0;
					int iCount;
					while (!m_bStop)
					{
						// This is set before each read and each write, so an IOException names the
						// operation that threw it.
						error = WEB_DOWNLOAD_ERROR.ERROR_GET_FILE;
						if ((iCount = is.read(buffer)) == -1)
							break;
						error = WEB_DOWNLOAD_ERROR.ERROR_SAVE_FILE;
						os.write(buffer, 0, iCount);
						lRead += iCount;
						// Progress is posted as the rise in whole percent, so the steps add up to
						// 100. Example: with lTotal 10000 and reads of 4096, the steps are 40,
						// then 41 (81 in all), then 19 at 10000 bytes. Math.min holds the figure
						// at 100 when more than lTotal arrives.
						int iNow = lTotal > 0 ? (int) Math.min(100, lRead * 100 / lTotal) : 0;
						if (iNow > iDone)
						{
							PostProgress(iNow - iDone);
							iDone = iNow;
						}
					}
				}
				finally
				{
					os.close();
					is.close();
					connection.disconnect();
				}
				// A stop ends the loop before the end of the stream, so the file is incomplete and
				// is deleted.
				if (m_bStop)
				{
					file.delete();
					Post(l -> l.DownloadCancel(m_strFilePath));
					return;
				}
				// Tops the sum up to 100 when fewer bytes arrived than lTotal or the length was
				// unknown.
				if (iDone < 100)
					PostProgress(100 - iDone);
				Post(l -> l.DownloadSuccess(m_strFilePath, m_lFileID));
				// Install runs on this worker thread after DownloadSuccess has been posted, so the
				// listener hears of the download before the install.
				if (m_bZip)
					Install(file);
			}
			catch (IOException e)
			{
				Fail(file, error);
			}
			catch (RuntimeException e)
			{
				// Any runtime failure is reported as ERROR_UNKNOWN; both failure paths delete the
				// partial file.
				Fail(file, WEB_DOWNLOAD_ERROR.ERROR_UNKNOWN);
			}
		}

		private void PostProgress(final int iStep)
		{
			Post(l -> l.DownloadProgress(m_strFilePath, iStep));
		}

		private void Fail(File file, final WEB_DOWNLOAD_ERROR error)
		{
			file.delete();
			Post(l -> l.DownloadFail(m_strFilePath, error));
		}
	}

	/**
	 * Unzips the stamp zip into a temporary folder and copies its tree into <app root>/IMG_PRINGO.
	 */
	private void Install(File zipFile)
	{
		Post(l -> l.StartInstall());
		String strRoot = FileUtility.GetSDAppRootPath(getContext());
		File tempFolder = new File(strRoot, "INSTALL_TEMP");
		File targetFolder = new File(strRoot, INSTALL_FOLDER);
		// Clears whatever an earlier install left behind before unpacking, so only this zip's
		// contents are copied.
		DeleteFolder(tempFolder);
		tempFolder.mkdirs();
		ZIP_AND_COPY_INSTALLER_ERROR error = ZIP_AND_COPY_INSTALLER_ERROR.NON;
		// A file that is no zip unpacks to nothing
		if (!ZipUtility.UnpackZip(tempFolder.getPath(), zipFile.getPath()) || tempFolder.list().length == 0)
			error = ZIP_AND_COPY_INSTALLER_ERROR.ERROR_UNZIP;
		else
		{
			try
			{
				// Copying merges into the existing IMG_PRINGO tree: files with the same name are
				// overwritten and all other files stay.
				CopyFolder(tempFolder, targetFolder);
			}
			catch (IOException e)
			{
				error = ZIP_AND_COPY_INSTALLER_ERROR.ERROR_COPY_FILE;
			}
		}
		DeleteFolder(tempFolder);
		// The temporary folder and the zip are removed whether the install succeeded or failed.
		zipFile.delete();
		final ZIP_AND_COPY_INSTALLER_ERROR result = error;
		if (result == ZIP_AND_COPY_INSTALLER_ERROR.NON)
			Post(l -> l.InstallSuccess(targetFolder.getPath()));
		else
			Post(l -> l.InstallFail(result));
	}

	private static void CopyFolder(File source, File target) throws IOException
	{
		target.mkdirs();
		for (File child : source.listFiles())
		{
			File targetChild = new File(target, child.getName());
			if (child.isDirectory())
				CopyFolder(child, targetChild);
			else
				Files.copy(child.toPath(), targetChild.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static void DeleteFolder(File folder)
	{
		// listFiles gives null for a plain file or a missing path, so the recursion stops there
		// and that entry itself is deleted.
		File[] children = folder.listFiles();
		if (children != null)
			for (File child : children)
				DeleteFolder(child);
		folder.delete();
	}

	private class HitiWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true keeps the WebView from loading the URL; any other URL loads normally
			// after the listener hears of it.
			if (HandleRequest(url))
				return true;
			Tell(l -> l.OnUrlChange(url));
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			Tell(l -> l.OnPageStarted(url));
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			Tell(l -> l.OnPageFinished(url));
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			Tell(l -> l.OnReceivedError(errorCode, description, failingUrl));
		}
	}

	private class HitiWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{
			Tell(l -> l.onJsAlert(url, message, result));
			// An alert has nothing to answer: the script goes on while the app shows the message
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
		{
			Tell(l -> l.onJsConfirm(url, message, result));
			// Returning true tells the WebView that the app handles the dialog, so the listener
			// must answer result with confirm or cancel.
			return true;
		}
	}
}
