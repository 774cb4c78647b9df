package com.evreza.service.upload;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;

import com.evreza.utility.FileUtility;

/**
 * The backup queue: each photo waits in the app folder's UPLOAD folder, <time>.jpg with its mask
 * <time>_mask.png, until UploadService has sent it.
 */
public class UploadUtility
{
	static File GetUploadFolder(Context context)
	{
		return new File(FileUtility.GetSDAppRootPath(context), "UPLOAD");
	}

	public static void AddUploadPhoto(Context context, Bitmap composed, Bitmap mask)
	{
		File folder = GetUploadFolder(context);
		FileUtility.CreateFolder(folder.getPath());
		long lTime = System.currentTimeMillis();
		while (new File(folder, lTime + "_mask.png").exists())
			lTime++;
		String strName = String.valueOf(lTime);

		// The mask goes first and the photo is renamed into place, so the service never sees a
		// photo before both files are complete.
		FileUtility.SaveBitmap(new File(folder, strName + "_mask.png").getPath(), mask, Bitmap.CompressFormat.PNG);
		File tmp = new File(folder, strName + ".tmp");
		FileUtility.SaveBitmap(tmp.getPath(), composed, Bitmap.CompressFormat.JPEG);
		tmp.renameTo(new File(folder, strName + ".jpg"));
	}
}
