package com.evreza.HitiChunk;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A picture saved with its metal mask opens as a picture and brings the mask back in
 * the asked colour; one saved without a mask leaves the bitmap clear.
 */
@RunWith(RobolectricTestRunner.class)
public class HitiChunkUtilityTest
{
	@Test
	public void MaskRoundTrip()
	{
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		// Half the picture's size; its left half is metal.
		Bitmap mask = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 10; x++)
				mask.setPixel(x, y, Color.YELLOW);

		String strPath = HitiChunkUtility.SaveHitiBitmap2File(RuntimeEnvironment.getApplication(), "Prinsnap", picture, mask).getPath();
		assertEquals(40, BitmapFactory.decodeFile(strPath).getWidth());
		Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		HitiChunkUtility.GetMaskFromFile(strPath, out, 0xeeeeee);
		assertEquals(0xffeeeeee, out.getPixel(5, 30));
		assertEquals(0, Color.alpha(out.getPixel(30, 5)));

		strPath = HitiChunkUtility.SaveHitiBitmap2File(RuntimeEnvironment.getApplication(), "Prinsnap", picture, null).getPath();
		Bitmap clear = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		HitiChunkUtility.GetMaskFromFile(strPath, clear, 0xeeeeee);
		assertEquals(0, clear.getPixel(5, 30));
	}
}
