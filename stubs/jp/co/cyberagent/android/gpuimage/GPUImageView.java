// Stand-in for the GPU image-filter library: the view that shows a picture through a filter. It
// renders no filter: it holds the picture, and a filtered picture is a copy of it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GPUImageView extends FrameLayout
{
	private GPUImageFilter mFilter;
	private Bitmap mBitmap;

	public GPUImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap)
	{
		mBitmap = bitmap;
	}

	public void setImage(Uri uri)
	{
		try
		{
			InputStream in = getContext().getContentResolver().openInputStream(uri);
			mBitmap = BitmapFactory.decodeStream(in);
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void setFilter(GPUImageFilter filter)
	{
		mFilter = filter;
	}

	public void requestRender()
	{
		// nothing is rendered
	}

	public Bitmap getBitmapWithFilterApplied()
	{
		return mBitmap.copy(mBitmap.getConfig(), true);
	}

	/** Hands the listener one picture per filter, in list order, before returning. */
	public void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters, GPUImage.ResponseListener listener)
	{
		for (GPUImageFilter filter : filters)
		{
			listener.response(bitmap.copy(bitmap.getConfig(), true));
		}
	}
}
