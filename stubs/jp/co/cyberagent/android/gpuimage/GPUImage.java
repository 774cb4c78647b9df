// Stand-in for the GPU image-filter library: holds the picture and the filter, starts the camera
// preview and saves pictures. It renders no filter: a filtered picture is a copy of the picture.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImage
{
	public interface ResponseListener
	{
		void response(Object item);
	}

	public interface OnPictureSavedListener
	{
		void onPictureSaved(Uri uri);
	}

	private Context mContext;
	private Handler mHandler;
	private GLSurfaceView mGlSurfaceView;
	private GPUImageFilter mFilter;
	private Bitmap mBitmap;

	public GPUImage(Context context, Handler handler)
	{
		mContext = context;
		mHandler = handler;
	}

	public void setGLSurfaceView(GLSurfaceView view)
	{
		mGlSurfaceView = view;
		// The renderer draws nothing; the view needs one before its render mode can be set.
		mGlSurfaceView.setRenderer(new GLSurfaceView.Renderer()
		{
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
			public void onSurfaceChanged(GL10 gl, int width, int height) {}
			public void onDrawFrame(GL10 gl) {}
		});
		mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical)
	{
		mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		try
		{
			camera.setPreviewTexture(new SurfaceTexture(0));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		camera.startPreview();
		// 903: the camera is loading (the caller shows its progress dialog).
		mHandler.sendEmptyMessage(903);
	}

	public void setFilter(GPUImageFilter filter)
	{
		mFilter = filter;
	}

	public void setImage(Bitmap bitmap)
	{
		mBitmap = bitmap;
	}

	public Bitmap getBitmapWithFilterApplied()
	{
		return mBitmap.copy(mBitmap.getConfig(), true);
	}

	/** Writes the picture as JPEG to Pictures/<folderName>/<fileName>, then reports its Uri. */
	public void saveToPictures(Bitmap bitmap, String folderName, String fileName, OnPictureSavedListener listener)
	{
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName + "/" + fileName);
		file.getParentFile().mkdirs();
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		listener.onPictureSaved(Uri.fromFile(file));
	}
}
