/*
 * Checks that ActivitySelPhoto's local option sends ACTION_PICK, and that a gallery URI returned
 * to it starts ActivityEditPhoto on that picture. The test inserts a media store row, reads the
 * file path from its DATA column and writes a real 64×48 JPEG there, so the URI resolves to a
 * file. The editor is then built from the intent ActivitySelPhoto started, and its working bitmap
 * must keep the picture's size.
 */
package com.evreza.prinsnap.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.evreza.prinsnap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library button's local choice picks a gallery picture and opens the editor on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelPhotoTest
{
	@Test
	public void LocalPickOpensTheEditorOnThePicture() throws Exception
	{
		// A picture in the gallery (the media store names its file).
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "local.jpg");
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The DATA column gives the absolute path the media store assigned to the new row.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		// Creates the parent folders, which may not exist yet, so the FileOutputStream can open.
		file.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(file);
		// A 64×48 JPEG at quality 90; these dimensions are what the editor must keep.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();

		ActivitySelPhoto sel = Robolectric.buildActivity(ActivitySelPhoto.class).setup().get();
		sel.findViewById(R.id.linearLocal).performClick();
		Intent pick = shadowOf(sel).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the pick result as if the gallery had returned the inserted URI.
		shadowOf(sel).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		Intent edit = shadowOf(sel).getNextStartedActivity();
		assertEquals(ActivityEditPhoto.class.getName(), edit.getComponent().getClassName());
		// Building from the started intent gives the editor exactly the extras ActivitySelPhoto
		// set.
		ActivityEditPhoto editor = Robolectric.buildActivity(ActivityEditPhoto.class, edit).setup().get();
		// A picture by path keeps its own size.
		assertEquals(64, editor.m_bPicTmpCut.getWidth());
		assertEquals(48, editor.m_bPicTmpCut.getHeight());
	}
}
