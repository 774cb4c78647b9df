package com.evreza.prinsnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.evreza.prinsnap.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityCameraTest.ShadowPhoneCamera.class)
public class ActivityCameraTest
{
	/** A phone's camera: autofocus reports at once and a shot arrives as a JPEG. */
	@Implements(Camera.class)
	public static class ShadowPhoneCamera extends ShadowCamera
	{
		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback)
		{
			callback.onAutoFocus(true, null);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	private static void AddCamera(int id, int facing, int orientation)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	@Test
	public void CaptureSavesThePictureAndOpensTheEditScreen() throws Exception
	{
		AddCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		AddCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		ActivityCamera activity = Robolectric.buildActivity(ActivityCamera.class).setup().get();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// The frame's layout posts 801 from a worker thread; it renders the 21 filter thumbnails.
		for (int i = 0; i < 500 && activity.m_picVec.size() < 21; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		activity.findViewById(R.id.imv_filter).performClick();
		ViewGroup strip = (ViewGroup) activity.findViewById(R.id.horizontalScrollListView1);
		assertEquals(21, ((ViewGroup) strip.getChildAt(0)).getChildCount());

		activity.findViewById(R.id.imv_capture).performClick();

		Intent next;
		do
		{
			next = shadowOf(activity).getNextStartedActivity();
		}
		while (next.getComponent() == null || !next.getComponent().getClassName().equals(ActivityEditPhoto.class.getName()));
		Bundle extras = next.getExtras();
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"zGPUImage/" + extras.getString("PicName"));
		assertTrue(saved.exists());
		assertTrue(extras.getBoolean("CameraPic"));
		assertFalse(extras.getBoolean("Facing"));
		assertTrue(extras.getBoolean("HV"));
	}
}
