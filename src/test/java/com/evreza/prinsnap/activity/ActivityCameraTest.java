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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

	private static ActivityCamera OpenCamera() throws Exception
	{
		AddCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		AddCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		ActivityCamera activity = Robolectric.buildActivity(ActivityCamera.class).setup().get();
		// The frame's layout posts 801 from a worker thread; it renders the 21 filter thumbnails.
		for (int i = 0; i < 500 && activity.m_picVec.size() < 21; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/** Taps a thumbnail of the portrait strip; returns the highlighted cells' positions. */
	static String TapThumbnail(View strip, int iCell)
	{
		ViewGroup row = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
		row.getChildAt(iCell).findViewById(R.id.imv_Note).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String strChosen = "";
		for (int i = 0; i < row.getChildCount(); i++)
		{
			if (row.getChildAt(i).findViewById(R.id.lisel).getVisibility() == View.VISIBLE)
				strChosen += i;
		}
		return strChosen;
	}

	@Test
	public void StripHighlightsTheChoiceAndGuidesLieOverTheCard() throws Exception
	{
		ActivityCamera activity = OpenCamera();
		View strip = activity.findViewById(R.id.horizontalScrollListView1);
		activity.findViewById(R.id.imv_filter).performClick();
		assertEquals("3", TapThumbnail(strip, 3));
		activity.findViewById(R.id.imv_border).performClick();
		assertEquals("1", TapThumbnail(strip, 1));
		activity.findViewById(R.id.imv_gps).performClick();
		assertEquals("0", TapThumbnail(strip, 0));
		assertEquals("", TapThumbnail(strip, 0));
		assertEquals("1", TapThumbnail(strip, 1));
		assertEquals(1, activity.m_iSelgps);

		activity.findViewById(R.id.img_switch_grid_9).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View frame = activity.findViewById(R.id.linear_grid_show9);
		View guide = activity.findViewById(R.id.R9);
		int[] frameAt = new int[2];
		int[] guideAt = new int[2];
		frame.getLocationInWindow(frameAt);
		guide.getLocationInWindow(guideAt);
		assertTrue(frame.getWidth() > 0);
		assertEquals(frame.getWidth(), guide.getWidth());
		assertEquals(frame.getHeight(), guide.getHeight());
		assertEquals(frameAt[0], guideAt[0]);
		assertEquals(frameAt[1], guideAt[1]);
		assertEquals(View.VISIBLE, guide.getVisibility());

		// Taps on the frame pass through the guide: the first closes the panels, the next shoots.
		float x = frameAt[0] + frame.getWidth() / 4f;
		float y = frameAt[1] + frame.getHeight() / 4f;
		for (int i = 0; i < 2; i++)
		{
			long lNow = SystemClock.uptimeMillis();
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, x, y, 0));
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_UP, x, y, 0));
		}
		assertTrue(activity.m_bTakePic);
	}

	@Test
	public void CaptureSavesThePictureAndOpensTheEditScreen() throws Exception
	{
		ActivityCamera activity = OpenCamera();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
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
