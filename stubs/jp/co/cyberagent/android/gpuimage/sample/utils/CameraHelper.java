// Stand-in for the GPU image-filter library's sample app: camera look-ups on android.hardware.Camera.
package jp.co.cyberagent.android.gpuimage.sample.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

public class CameraHelper
{
	public static class CameraInfo2
	{
		public int facing;
		public int orientation;
	}

	public CameraHelper(Context context)
	{
	}

	public int getNumberOfCameras()
	{
		return Camera.getNumberOfCameras();
	}

	public Camera openCamera(int id)
	{
		return Camera.open(id);
	}

	public boolean hasFrontCamera()
	{
		return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public boolean hasBackCamera()
	{
		return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	private boolean hasCamera(int facing)
	{
		CameraInfo2 info = new CameraInfo2();
		for (int i = 0; i < getNumberOfCameras(); i++)
		{
			getCameraInfo(i, info);
			if (info.facing == facing) return true;
		}
		return false;
	}

	/** The preview rotation for the camera's mounting and the activity's display rotation. */
	public int getCameraDisplayOrientation(Activity activity, int cameraId)
	{
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation())
		{
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		CameraInfo2 info = new CameraInfo2();
		getCameraInfo(cameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			return (info.orientation + degrees) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		cameraInfo.facing = info.facing;
		cameraInfo.orientation = info.orientation;
	}
}
