package com.evreza.service.upload;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evreza.AppInfo.AppInfo;
import com.evreza.trace.GlobalVariable_UploadInfo;
import com.evreza.utility.wifi.WifiSetting;

/**
 * Sends the backup queue (UploadUtility) to the member server's cloud storage on a worker thread,
 * when backup is on and the network is one the upload method allows. A photo that fails stays
 * queued for the next start; a stopped service sends no more.
 */
public class UploadService extends IntentService
{
	private static final String EXTRA_APP_MODE = "AppMode";

	private volatile boolean m_bStop = false;

	public UploadService()
	{
		super("UploadService");
	}

	public static void StartUploadService(Context context, Class<?> serviceClass, AppInfo.APP_MODE appMode)
	{
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra(EXTRA_APP_MODE, appMode);
		context.startService(intent);
	}

	public static void StopUploadService(Context context, Class<?> serviceClass)
	{
		context.stopService(new Intent(context, serviceClass));
	}

	@Override
	public void onDestroy()
	{
		m_bStop = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		GlobalVariable_UploadInfo GVUploadInfo = new GlobalVariable_UploadInfo(this);
		GVUploadInfo.RestoreGlobalVariable();
		if (GVUploadInfo.GetUpload() == 0 || !IsNetworkAllowed(GVUploadInfo.GetUploadMethod()))
			return;

		AppInfo.APP_MODE appMode = (AppInfo.APP_MODE) intent.getSerializableExtra(EXTRA_APP_MODE);
		File[] photos = UploadUtility.GetUploadFolder(this).listFiles((dir, name) -> name.endsWith(".jpg"));
		if (photos == null)
			return;
		Arrays.sort(photos);

		for (File photo : photos)
		{
			if (m_bStop)
				return;
			File mask = new File(photo.getParent(), photo.getName().replace(".jpg", "_mask.png"));
			try
			{
				Upload(photo, mask, AppInfo.GetAppModeNumber(appMode));
				photo.delete();
				mask.delete();
			}
			catch (IOException e)
			{
				// The rest waits in the queue for the next start
				Log.e("UploadService", "Upload failed: " + photo.getName(), e);
				return;
			}
		}
	}

	// Upload method 0 allows Wi-Fi only, 1 any connected network
	private boolean IsNetworkAllowed(int iUploadMethod)
	{
		if (iUploadMethod == 0)
			return WifiSetting.IsWifiConnected(this);
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// Body: photo length and bytes, then mask length and bytes
	private static void Upload(File photo, File mask, int iAppMode) throws IOException
	{
		byte[] photoBytes = Files.readAllBytes(photo.toPath());
		byte[] maskBytes = Files.readAllBytes(mask.toPath());
		String strName = photo.getName().replace(".jpg", "");
		URL url = new URL(AppInfo.GetMemberServerURL() + "/upload?name=" + strName + "&appMode=" + iAppMode);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try
		{
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeInt(photoBytes.length);
			out.write(photoBytes);
			out.writeInt(maskBytes.length);
			out.write(maskBytes);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("Upload answered " + conn.getResponseCode());
		}
		finally
		{
			conn.disconnect();
		}
	}
}
