package com.evreza.gcm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;
import android.util.Log;

import com.evreza.AppInfo.AppInfo;
import com.google.android.gcm.GCMRegistrar;

/**
 * Registers and unregisters the device's push id with the app server (the member server's /push).
 */
public class AppServerUtility
{
	/**
	 * Throws IOException when the server can't be reached or refuses the id, so the caller retries.
	 */
	public static boolean Register(Context context, String strRegId, boolean bFlag, int iAppMode) throws IOException
	{
		Post("/push/register", strRegId, iAppMode);
		GCMRegistrar.setRegisteredOnServer(context, true);
		return true;
	}

	public static void Unregister(Context context, String strRegId, int iAppMode)
	{
		try
		{
			Post("/push/unregister", strRegId, iAppMode);
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
		catch (IOException e)
		{
			// The server keeps the id; it is still marked registered
			Log.e("GCMInfo", "Unregister failed", e);
		}
	}

	private static void Post(String strPath, String strRegId, int iAppMode) throws IOException
	{
		byte[] body = ("regId=" + URLEncoder.encode(strRegId, "UTF-8") + "&appMode=" + iAppMode).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(AppInfo.GetMemberServerURL() + strPath).openConnection();
		try
		{
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("Post failed with error code " + conn.getResponseCode());
		}
		finally
		{
			conn.disconnect();
		}
	}
}
