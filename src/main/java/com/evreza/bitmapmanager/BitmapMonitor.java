package com.evreza.bitmapmanager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * Makes bitmaps and reports, instead of throwing, when one can't be read or has no memory.
 */
public class BitmapMonitor
{
	/**
	 * strImage is a web address or a file path.
	 */
	public static BitmapMonitorResult DecodeImage(String strImage)
	{
		Bitmap bitmap = null;
		try
		{
			if (strImage.startsWith("http://") || strImage.startsWith("https://"))
			{
				InputStream in = new URL(strImage).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			else
			{
				bitmap = BitmapFactory.decodeFile(strImage);
			}
		}
		catch (IOException | OutOfMemoryError e)
		{
			Log.e("BitmapMonitor", "DecodeImage failed: " + strImage, e);
		}
		return new BitmapMonitorResult(bitmap);
	}

	public static BitmapMonitorResult CreateScaledBitmap(Bitmap src, int iWidth, int iHeight, boolean bFilter)
	{
		Bitmap bitmap = null;
		try
		{
			bitmap = Bitmap.createScaledBitmap(src, iWidth, iHeight, bFilter);
		}
		catch (OutOfMemoryError e)
		{
			Log.e("BitmapMonitor", "CreateScaledBitmap out of memory", e);
		}
		return new BitmapMonitorResult(bitmap);
	}
}
