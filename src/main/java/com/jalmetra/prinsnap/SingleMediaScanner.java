package com.jalmetra.prinsnap;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Scans one file into the media store (a deleted file is dropped from it).
 */
public class SingleMediaScanner
{
	public SingleMediaScanner(Context context, File file)
	{
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
	}
}
