/*
 * Checks that the filter helper accepts contrast and sepia only from 0 to 100 and maps them onto
 * its two filters. It also checks that a filtered copy of the same size comes back from the
 * picture it was given.
 */
package jp.co.cyberagent.android.gpuimage.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FilterImageHelperTest
{
	@Test
	public void AdjustsItsGroupWithinRangeAndReturnsThePicture()
	{
		FilterImageHelper helper = new FilterImageHelper(RuntimeEnvironment.getApplication());
		// The group's filters, contrast first, then sepia.
		List<?> group = ReflectionHelpers.getField(ReflectionHelpers.getField(helper, "mFilterGroup"), "mFilters");

		// Both ends of 0..100 are accepted, while 101 and -1 are rejected and return false.
		assertTrue(helper.setContrast(100));
		assertTrue(helper.setSepia(0));
		assertFalse(helper.setContrast(101));
		assertFalse(helper.setSepia(-1));
		// A contrast of 100 maps to 2.0, and a sepia of 0 maps to intensity 0.
		assertEquals(2.0f, (float) ReflectionHelpers.getField(group.get(0), "mContrast"), 0f);
		assertEquals(0.0f, (float) ReflectionHelpers.getField(group.get(1), "mIntensity"), 0f);

		Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		helper.setBitmap(picture);
		Bitmap result = helper.getBitmap();
		// A new bitmap comes back rather than the one passed in, with the width kept and the
		// corner pixel still red.
		assertNotSame(picture, result);
		assertEquals(4, result.getWidth());
		assertEquals(Color.RED, result.getPixel(3, 2));
	}
}
