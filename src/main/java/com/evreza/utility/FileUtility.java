/*
 * Helpers for the app's external files folder, making folders and writing a bitmap to a file path.
 */
package com.evreza.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;

public class FileUtility
{
	/**
	 * The app folder on external storage, the one getExternalFilesDir(null) names.
	 */
	public static String GetSDAppRootPath(Context context)
	{
		return context.getExternalFilesDir(null).getAbsolutePath();
	}

	public static void CreateFolder(String strFolder)
	{
		// mkdirs also makes any missing parent folders; an existing folder is left as it is.
		new File(strFolder).mkdirs();
	}

	public static void SaveBitmap(String strPath, Bitmap bmp, Bitmap.CompressFormat format)
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(strPath);
			// The quality 100 matters for JPEG only; PNG ignores it.
			bmp.compress(format, 100, fos);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// fos stays null when opening the file failed, so there is nothing to close.
				if (fos != null)
					fos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
