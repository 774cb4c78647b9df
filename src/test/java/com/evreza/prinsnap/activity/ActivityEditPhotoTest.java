/*
 * Exercises ActivityEditPhoto on files written by HitiChunkUtility.SaveHitiBitmap2File. The tests
 * cover saving through the library button, choosing and clearing a filter from the thumbnail
 * strip, and loading a portrait border pack on the first resume. A separate test covers
 * ImageViewHelper's zoom-out and two-finger gestures on a plain ImageView. EditorOf builds the
 * launch intent and controller, and OpenEditor also runs setup. Tests that depend on background
 * work loop with short sleeps, idling the main looper where the results are posted there.
 */
package com.evreza.prinsnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evreza.HitiChunk.HitiChunkUtility;
import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.utility.FileUtility;
import com.jalmetra.prinsnap.ImageViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A saved picture with its metal mask, opened again by path, saves: the picture file
 * (SaveHitiBitmap2File), the two PNGs for printing, and the share offer with the saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityEditPhotoTest
{
	/** Opens a saved picture by path, as a local photo with nothing chosen. */
	private static ActivityEditPhoto OpenEditor(Uri source)
	{
		// setup() takes the editor through create, start, resume and visible before returning it.
		return EditorOf(source).setup().get();
	}

	private static ActivityController<ActivityEditPhoto> EditorOf(Uri source)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditPhoto.class);
		// -1 for Filter, Fram and GPS selects none of them.
		intent.putExtra("Filter", -1).putExtra("Fram", -1).putExtra("GPS", -1);
		// ABSPicName carries the file path taken from the URI, not the URI itself.
		intent.putExtra("ABSPicName", source.getPath()).putExtra("LocalPic", true);
		return Robolectric.buildActivity(ActivityEditPhoto.class, intent);
	}

	@Test
	public void SaveWritesThePictureWithItsMaskAndThePngs() throws Exception
	{
		// A 100×64 green picture and a same-size yellow mask are saved together into one file.
		Bitmap picture = Bitmap.createBitmap(100, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		Bitmap mask = Bitmap.createBitmap(100, 64, Bitmap.Config.ARGB_8888);
		mask.eraseColor(Color.YELLOW);
		Uri source = HitiChunkUtility.SaveHitiBitmap2File(RuntimeEnvironment.getApplication(), "Prinsnap", picture, mask);

		ActivityEditPhoto editor = OpenEditor(source);
		// Lets work posted during setup finish before the save button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		// The imv_lib click saves the picture file and the gold mask file, then offers to share.
		editor.findViewById(R.id.imv_lib).performClick();

		assertTrue(new File(editor.m_strPicPath).length() > 0);
		assertTrue(new File(editor.m_strGoldPicPath).length() > 0);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The started activity is a chooser; the ACTION_SEND intent it wraps sits in EXTRA_INTENT.
		Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri saved = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared file is a newly written file rather than the source, and it must decode as a
		// bitmap.
		assertNotEquals(source, saved);
		assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
	}

	@Test
	public void StripTapChoosesAFilterAndTappingItAgainClearsIt() throws Exception
	{
		// A portrait 64×100 bitmap serves as both picture and mask.
		Bitmap picture = Bitmap.createBitmap(64, 100, Bitmap.Config.ARGB_8888);
		Uri source = HitiChunkUtility.SaveHitiBitmap2File(RuntimeEnvironment.getApplication(), "Prinsnap", picture, picture);
		ActivityEditPhoto editor = OpenEditor(source);
		// Filter thumbnails are built in the background; this waits up to about 5 s for all 21 to
		// appear.
		for (int i = 0; i < 500 && editor.m_picVec.size() < 21; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		editor.findViewById(R.id.imv_filter).performClick();
		View strip = editor.findViewById(R.id.horizontalScrollListView1);

		// The first tap on thumbnail 2 selects it and sets m_iSelpic to 2; a second tap on the
		// same thumbnail clears it, giving an empty result and -1.
		assertEquals("2", ActivityCameraTest.TapThumbnail(strip, 2));
		assertEquals(2, editor.m_iSelpic);
		assertEquals("", ActivityCameraTest.TapThumbnail(strip, 2));
		assertEquals(-1, editor.m_iSelpic);
	}

	/** The first resume, before any layout, loads the borders of a portrait picture's shape. */
	@Test
	public void PortraitEditLoadsPortraitBordersBeforeLayout() throws Exception
	{
		// A downloaded portrait border, listed in its pack's config
		File folder = new File(FileUtility.GetSDAppRootPath(RuntimeEnvironment.getApplication()), "IMG_PRINGO/vborder");
		// The pack folder holds a one-byte thumbnail, and config/spring.cfg lists its path
		// relative to IMG_PRINGO.
		new File(folder, "spring/thumb").mkdirs();
		new File(folder, "config").mkdirs();
		Files.write(new File(folder, "spring/thumb/tba_7.png").toPath(), new byte[1]);
		Files.write(new File(folder, "config/spring.cfg").toPath(), "vborder/spring/thumb/tba_7.png=2099-12-31".getBytes());
		Uri source = HitiChunkUtility.SaveHitiBitmap2File(RuntimeEnvironment.getApplication(), "Prinsnap",
				Bitmap.createBitmap(64, 100, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(64, 100, Bitmap.Config.ARGB_8888));
		// Resets Datamanager so the border list is loaded fresh rather than reused from an earlier
		// test.
		Datamanager.unInit();

		// Stops at resume without visible(), so the border loading is observed before any layout
		// pass.
		ActivityController<ActivityEditPhoto> controller = EditorOf(source).create().start().resume();
		ActivityEditPhoto editor = controller.get();
		// Waits up to about 2 s without idling the looper, so the list is filled off the main
		// thread.
		for (int i = 0; i < 200 && (editor.m_strBorderThumbnailPathList == null || editor.m_strBorderThumbnailPathList.isEmpty()); i++)
		{
			Thread.sleep(10);
		}
		assertEquals(1, editor.m_strBorderThumbnailPathList.size());
		assertTrue(editor.m_strBorderThumbnailPathList.get(0).endsWith("/vborder/spring/thumb/tba_7.png"));
		// Finishes the lifecycle and drains posted work, so the editor is left in a settled state.
		controller.visible();
		shadowOf(Looper.getMainLooper()).idle();
		// Later tests start with no lists loaded
		Datamanager.unInit();
	}

	/** Zoom-out at a whole screen-to-picture ratio, and a two-finger turn followed by a spread. */
	@Test
	public void ZoomOutAndTwoFingerTurnKeepThePicture()
	{
		// With a 2000×1280 screen and a 1000×640 bitmap, the screen is exactly twice the picture
		// in both directions.
		DisplayMetrics dm = new DisplayMetrics();
		dm.widthPixels = 2000;
		dm.heightPixels = 1280;
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageButton zoomOut = new ImageButton(RuntimeEnvironment.getApplication());
		ImageViewHelper helper = new ImageViewHelper(dm, view, Bitmap.createBitmap(1000, 640, Bitmap.Config.ARGB_8888),
				new ImageButton(RuntimeEnvironment.getApplication()), zoomOut);
		float[] values = new float[9];
		// At that whole ratio of 2, one zoom-out click leaves MSCALE_X at exactly 1.
		zoomOut.performClick();
		helper.getMatrix().getValues(values);
		assertEquals(1f, values[Matrix.MSCALE_X], 0.001f);

		// First finger at (100,200); the second lands at (200,200), 100 px away, then moves to
		// (200,220) and (300,240).
		view.dispatchTouchEvent(Touch(MotionEvent.ACTION_DOWN, 100, 200));
		// POINTER_DOWN must carry the new pointer's index (1) shifted into the action bits.
		view.dispatchTouchEvent(Touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
		view.dispatchTouchEvent(Touch(MotionEvent.ACTION_MOVE, 100, 200, 200, 220));
		view.dispatchTouchEvent(Touch(MotionEvent.ACTION_MOVE, 100, 200, 300, 240));
		helper.getMatrix().getValues(values);
		// The final spread is √(200² + 40²) ≈ 204 px against 100 px, a scale of 2.04; for a scaled
		// rotation, |MSKEW_Y| is the scale times the sine of the turn angle.
		assertEquals(2.04f * (float) Math.sin(Math.toRadians(8)), Math.abs(values[Matrix.MSKEW_Y]), 0.01f);
	}

	/** A touch event with one pointer for each x, y pair */
	private static MotionEvent Touch(int iAction, float... xy)
	{
		// Integer division pairs up the values, so an odd trailing value is ignored.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their indices, 0 to n−1, matching the index used in POINTER_DOWN.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Zero times, meta, button, device, edge, source and flag values, with x and y precision
		// 1; only the action and the pointers matter here.
		return MotionEvent.obtain(0, 0, iAction, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
