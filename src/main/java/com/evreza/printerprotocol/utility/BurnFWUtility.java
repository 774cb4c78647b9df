package com.evreza.printerprotocol.utility;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.evreza.printerprotocol.WirelessType;
import com.evreza.utility.FileUtility;

/**
 * Finds the newest firmware for a printer model: the one bundled in the assets (FW_PRINGO/...) or
 * a newer one put in the app folder under the same name.
 */
public class BurnFWUtility
{
	/** Model 4 is the P231, 5 the P232. */
	public static Pair<Integer, String> GetTheNewestFWVersion(Context context, String strProductID, boolean bLog)
	{
		return GetTheNewestFWVersion(context, WirelessType.TYPE_P232.equals(strProductID) ? 5 : 4, bLog);
	}

	/**
	 * first: 0 when the bundled firmware is the newest, 1 when the app folder's is; second: that
	 * version as an integer string.
	 */
	public static Pair<Integer, String> GetTheNewestFWVersion(Context context, int iProductType, boolean bLog)
	{
		String strFile = "FW_PRINGO/" + (iProductType == 5 ? "ROM_ALL_p232.bin" : "ROM_ALL.bin");
		int iAsset = 0, iAppFolder = -1;
		try
		{
			iAsset = GetVersion(context.getAssets().open(strFile));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			iAppFolder = GetVersion(new FileInputStream(FileUtility.GetSDAppRootPath(context) + "/" + strFile));
		}
		catch (IOException e)
		{
			// none in the app folder
		}
		Pair<Integer, String> ret = iAppFolder > iAsset ? new Pair<Integer, String>(1, String.valueOf(iAppFolder))
				: new Pair<Integer, String>(0, String.valueOf(iAsset));
		if (bLog)
			Log.i("BurnFWUtility", strFile + " " + ret.first + " " + ret.second);
		return ret;
	}

	/** A firmware file's first line holds its version: "VERSION=1250". */
	public static int GetVersion(InputStream is) throws IOException
	{
		try
		{
			String strLine = new BufferedReader(new InputStreamReader(is, "UTF-8")).readLine();
			return Integer.parseInt(strLine.substring(strLine.indexOf('=') + 1).trim());
		}
		finally
		{
			is.close();
		}
	}
}
