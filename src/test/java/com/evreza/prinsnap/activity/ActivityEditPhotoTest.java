package com.evreza.prinsnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.evreza.HitiChunk.HitiChunkUtility;
import com.evreza.prinsnap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 9: a saved picture with its metal mask, opened again by path, saves: the picture file
 * (SaveHitiBitmap2File), the two PNGs for printing, and the share offer with the saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityEditPhotoTest
{
	/** Opens a saved picture by path, as a local photo with nothing chosen. */
	private static ActivityEditPhoto OpenEditor(Uri source)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditPhoto.class);
		intent.putExtra("Filter", -1).putExtra("Fram", -1).putExtra("GPS", -1);
		intent.putExtra("ABSPicName", source.getPath()).putExtra("LocalPic", true);
		return Robolectric.buildActivity(ActivityEditPhoto.class, intent).setup().get();
	}

	@Test
	public void SaveWritesThePictureWithItsMaskAndThePngs() throws Exception
	{
		Bitmap picture = Bitmap.createBitmap(100, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		Bitmap mask = Bitmap.createBitmap(100, 64, Bitmap.Config.ARGB_8888);
		mask.eraseColor(Color.YELLOW);
		Uri source = HitiChunkUtility.SaveHitiBitmap2File(RuntimeEnvironment.getApplication(), "Prinsnap", picture, mask);

		ActivityEditPhoto editor = OpenEditor(source);
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.imv_lib).performClick();

		assertTrue(new File(editor.m_strPicPath).length() > 0);
		assertTrue(new File(editor.m_strGoldPicPath).length() > 0);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri saved = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotEquals(source, saved);
		assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
	}

	@Test
	public void StripTapChoosesAFilterAndTappingItAgainClearsIt() throws Exception
	{
		Bitmap picture = Bitmap.createBitmap(64, 100, Bitmap.Config.ARGB_8888);
		Uri source = HitiChunkUtility.SaveHitiBitmap2File(RuntimeEnvironment.getApplication(), "Prinsnap", picture, picture);
		ActivityEditPhoto editor = OpenEditor(source);
		for (int i = 0; i < 500 && editor.m_picVec.size() < 21; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		editor.findViewById(R.id.imv_filter).performClick();
		View strip = editor.findViewById(R.id.horizontalScrollListView1);

		assertEquals("2", ActivityCameraTest.TapThumbnail(strip, 2));
		assertEquals(2, editor.m_iSelpic);
		assertEquals("", ActivityCameraTest.TapThumbnail(strip, 2));
		assertEquals(-1, editor.m_iSelpic);
	}
}
