/*
 * Turns a web download error into the app's own text for it: each of the five named errors maps to
 * its own string resource, read through the given context.
 */
package com.evreza.errorstring;

import android.content.Context;

import com.evreza.prinsnap.R;
import com.evreza.web.download.WEB_DOWNLOAD_ERROR;

public class HitiErrorString
{
	public static String WebDownloadErrorToString(Context context, WEB_DOWNLOAD_ERROR error)
	{
		int iResId;
		switch (error)
		{
			case ERROR_PATH:
				iResId = R.string.WEB_DOWNLOAD_ERROR_PATH;
				break;
			case ERROR_OPEN_CONNECTION:
				iResId = R.string.WEB_DOWNLOAD_ERROR_OPEN_CONNECTION;
				break;
			case ERROR_SOCKET_CONNECTTION:
				iResId = R.string.WEB_DOWNLOAD_ERROR_SOCKET_CONNECTTION;
				break;
			case ERROR_GET_FILE:
				iResId = R.string.WEB_DOWNLOAD_ERROR_GET_FILE;
				break;
			case ERROR_SAVE_FILE:
				iResId = R.string.WEB_DOWNLOAD_ERROR_SAVE_FILE;
				break;
			// Any error not named above gets the generic unknown text instead of failing.
			default:
				iResId = R.string.WEB_DOWNLOAD_ERROR_UNKNOWN;
				break;
		}
		return context.getString(iResId);
	}
}
