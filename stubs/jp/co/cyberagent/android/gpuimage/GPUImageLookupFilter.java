// Stand-in for the GPU image-filter library: colour lookup through a lookup-table picture.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter
{
	private Bitmap mBitmap;

	public void setBitmap(Bitmap bitmap)
	{
		mBitmap = bitmap;
	}
}
