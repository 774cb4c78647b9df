package com.evreza.prinsnap.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.GridImageAdapter;
import com.evreza.utility.FileUtility;
import com.evreza.utility.ZipUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StampPacks;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityCameraTest.ShadowPhoneCamera.class)
public class ActivityCameraTest
{
	/** A phone's camera: autofocus reports at once and a shot arrives as a JPEG of the picture size, turned by the set rotation. */
	@Implements(Camera.class)
	public static class ShadowPhoneCamera extends ShadowCamera
	{
		/** The cameras that another app holds: opening them fails. */
		static final Set<Integer> s_Busy = new HashSet<Integer>();

		@Implementation
		protected static Camera open(int id)
		{
			if (s_Busy.contains(id))
				throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open(id);
		}

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback)
		{
			callback.onAutoFocus(true, null);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
		{
			Camera.Size size = getParameters().getPictureSize();
			boolean bTurned = getParameters().getInt("rotation") % 180 != 0;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(bTurned ? size.height : size.width, bTurned ? size.width : size.height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	@After
	public void TearDown()
	{
		ShadowPhoneCamera.s_Busy.clear();
		Datamanager.unInit();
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
		return StartCamera(Robolectric.buildActivity(ActivityCamera.class).setup());
	}

	private static ActivityCamera StartCamera(ActivityController<ActivityCamera> controller) throws Exception
	{
		ActivityCamera activity = controller.get();
		// The frame's layout posts 801 from a worker thread; it renders the 21 filter thumbnails.
		for (int i = 0; i < 500 && activity.m_picVec.size() < 21; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/** The intent that opened the edit screen, past the other screens the camera started. */
	private static Intent NextEditScreen(ActivityCamera activity)
	{
		Intent next;
		do
		{
			next = shadowOf(activity).getNextStartedActivity();
		}
		while (next.getComponent() == null || !next.getComponent().getClassName().equals(ActivityEditPhoto.class.getName()));
		return next;
	}

	/** Taps a thumbnail of the strip (portrait's row or landscape's list); returns the highlighted cells' positions. */
	static String TapThumbnail(View strip, int iCell)
	{
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup row = strip instanceof ListView ? (ViewGroup) strip : (ViewGroup) ((ViewGroup) strip).getChildAt(0);
		int iFirst = strip instanceof ListView ? ((ListView) strip).getFirstVisiblePosition() : 0;
		row.getChildAt(iCell - iFirst).findViewById(R.id.imv_Note).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String strChosen = "";
		for (int i = 0; i < row.getChildCount(); i++)
		{
			if (row.getChildAt(i).findViewById(R.id.lisel).getVisibility() == View.VISIBLE)
				strChosen += i + iFirst;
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

		Bundle extras = NextEditScreen(activity).getExtras();
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"zGPUImage/" + extras.getString("PicName"));
		assertTrue(saved.exists());
		assertTrue(extras.getBoolean("CameraPic"));
		assertFalse(extras.getBoolean("Facing"));
		assertTrue(extras.getBoolean("HV"));
		// The preview takes a size that the camera offers
		Camera.Parameters params = Camera.open(0).getParameters();
		assertTrue(params.getSupportedPreviewSizes().contains(params.getPreviewSize()));
	}

	@Test
	public void BusyCamerasArePassedOverAndTakenOnceFree() throws Exception
	{
		// Another app holds the front camera: the screen opens on the back one, a switch finds
		// none, and the next comes back
		ShadowPhoneCamera.s_Busy.add(1);
		AddCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		AddCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		ActivityController<ActivityCamera> controller = Robolectric.buildActivity(ActivityCamera.class).setup();
		ActivityCamera activity = StartCamera(controller);
		View switcher = activity.findViewById(R.id.img_switch_camera);
		switcher.performClick();
		switcher.performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// It holds both over a pause and return; once they are free, a switch opens the front
		// one, which shoots
		controller.pause();
		ShadowPhoneCamera.s_Busy.add(0);
		controller.resume();
		ShadowPhoneCamera.s_Busy.clear();
		switcher.performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		activity.findViewById(R.id.imv_capture).performClick();
		assertTrue(NextEditScreen(activity).getExtras().getBoolean("Facing"));
		// The switch's progress dialog goes after a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void MissingBorderFileAndPicturesFolderLeaveTheScreenWorking() throws Exception
	{
		// A downloaded pack whose border 8 lost its file (which a phone can't decode): with no
		// photo, its cell stays empty
		Datamanager.unInit();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String strRoot = FileUtility.GetSDAppRootPath(RuntimeEnvironment.getApplication()) + "/IMG_PRINGO";
		File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spring.zip");
		Files.write(zip.toPath(), StampPacks.Build("spring"));
		assertTrue(ZipUtility.UnpackZip(strRoot, zip.getPath()));
		assertTrue(new File(strRoot, "vborder/spring/8/pbc_8.png").delete());
		ActivityCamera activity = OpenCamera();
		GridImageAdapter adapter = new GridImageAdapter(activity, null, true, null);
		adapter.SetFramData(activity.m_BorderParser.m_BorderInfo_vec, -1);
		assertEquals("8", activity.m_BorderParser.m_BorderInfo_vec.get(0).DirName);
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		View cell = adapter.getView(0, null, null);
		assertNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.imv_Note)).getDrawable()).getBitmap());
		ShadowBitmapFactory.setAllowInvalidImageData(true);

		// The app's pictures folder can't be made (its name is taken by a link into a file): the
		// shot is dropped, and once it can, the next one goes through
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(pictures, "file");
		assertTrue(file.createNewFile());
		Path link = Files.createSymbolicLink(new File(pictures, "zGPUImage").toPath(), new File(file, "zGPUImage").toPath());
		activity.findViewById(R.id.imv_capture).performClick();
		assertFalse(activity.m_bTakePic);
		Files.delete(link);
		activity.findViewById(R.id.imv_capture).performClick();
		assertTrue(NextEditScreen(activity).getExtras().getBoolean("CameraPic"));
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land")
	public void LandscapeFrameStripGuidesAndShots() throws Exception
	{
		// A phone held sideways (the stored portrait size is the default 480×800), its one back
		// camera's largest picture size 16:9
		AddCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		Camera back = Camera.open(0);
		back.getParameters().set("picture-size-values", "1920x1080,1280x720,640x480");
		back.release();
		ActivityController<ActivityCamera> controller = Robolectric.buildActivity(ActivityCamera.class).setup();
		ActivityCamera activity = StartCamera(controller);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
				activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.linear_grid_show9);
		int[] frameAt = new int[2];
		frame.getLocationInWindow(frameAt);
		assertTrue(frame.getWidth() > frame.getHeight() && frame.getHeight() > 0);
		assertTrue(frameAt[0] >= activity.findViewById(R.id.relativeLayout1).getRight());
		assertTrue(frameAt[0] + frame.getWidth() <= activity.findViewById(R.id.bar).getLeft());

		// Filter: the preview's vignette in its landscape form, cleared by a second tap
		activity.findViewById(R.id.imv_filter).performClick();
		ListView strip = (ListView) activity.findViewById(R.id.listView1);
		View dark = activity.findViewById(R.id.linear_dark);
		strip.setSelection(4);
		assertEquals("4", TapThumbnail(strip, 4));
		assertEquals(R.drawable.dark_fram_l, shadowOf(dark.getBackground()).getCreatedFromResId());
		assertEquals("", TapThumbnail(strip, 4));
		assertNull(dark.getBackground());

		// Dragging the tab row past a tab turns the strip to the borders: the row takes the
		// gesture over from the tab under the finger, and the finger rests before it lifts
		View tabs = activity.findViewById(R.id.horizontalScrollView2);
		float xPast = 20 - activity.findViewById(R.id.imv_filter_sel).getWidth() - 10;
		int[] iActions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {80, 20, xPast, xPast};
		long lNow = SystemClock.uptimeMillis();
		for (int i = 0; i < iActions.length; i++)
		{
			tabs.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 500 * i, iActions[i], xs[i], 10, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(ActivityCamera.TYPE_Frame, activity.m_iFilterType);
		assertEquals("0", TapThumbnail(strip, 0));
		Bitmap border = ((BitmapDrawable) frame.getBackground()).getBitmap();
		assertTrue(border.getWidth() > border.getHeight());
		assertEquals("", TapThumbnail(strip, 0));
		assertNull(frame.getBackground());

		// Card: its landscape layer fills the frame, and both guides lie over it
		activity.findViewById(R.id.imv_gps).performClick();
		assertEquals("1", TapThumbnail(strip, 1));
		Bitmap card = ((BitmapDrawable) activity.m_lg.getBackground()).getBitmap();
		assertTrue(card.getWidth() > card.getHeight());
		assertEquals(frame.getWidth(), activity.m_lg.getWidth());
		assertEquals(frame.getHeight(), activity.m_lg.getHeight());
		for (int iGuide : new int[] {R.id.img_switch_grid_9, R.id.img_switch_grid_4})
		{
			activity.findViewById(iGuide).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			View guide = activity.findViewById(iGuide == R.id.img_switch_grid_9 ? R.id.R9 : R.id.R4);
			int[] guideAt = new int[2];
			guide.getLocationInWindow(guideAt);
			assertArrayEquals(frameAt, guideAt);
			assertEquals(frame.getWidth(), guide.getWidth());
			assertEquals(frame.getHeight(), guide.getHeight());
		}
		assertEquals("", TapThumbnail(strip, 1));
		assertEquals(0, frame.getChildCount());

		// A tap on the frame closes the panel, the next shoots; after a return, the capture
		// button shoots too. Each shot opens the editor in landscape, showing it.
		float x = frameAt[0] + frame.getWidth() / 4f;
		float y = frameAt[1] + frame.getHeight() / 4f;
		for (int i = 0; i < 2; i++)
		{
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, x, y, 0));
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_UP, x, y, 0));
		}
		OpenLandscapeEditor(activity);
		controller.pause().resume();
		activity.findViewById(R.id.imv_capture).performClick();
		OpenLandscapeEditor(activity);
	}

	private static void OpenLandscapeEditor(ActivityCamera activity)
	{
		Intent next = NextEditScreen(activity);
		assertFalse(next.getExtras().getBoolean("HV"));
		ActivityEditPhoto editor = Robolectric.buildActivity(ActivityEditPhoto.class, next).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, editor.getRequestedOrientation());
		Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image_view)).getDrawable()).getBitmap();
		assertEquals(1000, shown.getWidth());
		assertEquals(640, shown.getHeight());
	}
}
