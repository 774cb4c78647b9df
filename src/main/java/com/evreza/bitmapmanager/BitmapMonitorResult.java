/*
 * Holds the bitmap a BitmapMonitor call made; null means reading or memory failed.
 */
package com.evreza.bitmapmanager;

import android.graphics.Bitmap;

public class BitmapMonitorResult
{
	private Bitmap m_Bitmap = null;

	BitmapMonitorResult(Bitmap bitmap)
	{
		m_Bitmap = bitmap;
	}

	public boolean IsSuccess()
	{
		return m_Bitmap != null;
	}

	public Bitmap GetBitmap()
	{
		return m_Bitmap;
	}
}
