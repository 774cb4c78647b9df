/*
 * Tests the loading of border packs and the listing of catalog thumbnails. Both depend on files
 * laid out under the app's IMG_PRINGO root. SetUp makes AsyncTask work run inline, so a loader's
 * results are waiting on the main looper, and each test drains that looper with idle() before it
 * asserts.
 */
package com.evreza.ui.drawview.garnishitem.PathLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.evreza.prinsnap.activity.BaseActivity;
import com.evreza.prinsnap.common.BorderInfo;
import com.evreza.ui.drawview.garnishitem.security.GarnishSecurity;
import com.evreza.utility.FileUtility;
import com.evreza.utility.ZipUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StampPacks;

@RunWith(RobolectricTestRunner.class)
public class GarnishLoaderTest
{
	private BaseActivity m_Activity;
	private String m_strRoot;

	@Before
	public void SetUp()
	{
		// Runs background work on the calling thread. Only the posts to the main looper remain,
		// and idle() delivers them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		m_Activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		m_strRoot = FileUtility.GetSDAppRootPath(m_Activity) + "/IMG_PRINGO";
	}

	/**
	 * Creates the parent folders first, so nested paths such as cgarnish/catthumb can be written.
	 */
	private void Write(String strPath, byte[] data) throws IOException
	{
		new File(strPath).getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(strPath))
		{
			fos.write(data);
		}
	}

	@Test
	public void InstalledPackBordersAreListedAndDrawExpiredOnesAreNot() throws IOException
	{
		for (String strPack : new String[] { "spring", "winter" })
		{
			// Each pack is built as a zip in the cache and then unpacked into the root, as an
			// installed pack would be.
			String strZip = m_Activity.getCacheDir() + "/" + strPack + ".zip";
			Write(strZip, StampPacks.Build(strPack));
			assertTrue(ZipUtility.UnpackZip(m_strRoot, strZip));
		}

		m_Activity.vInitial_DownLoadBorder(true);
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList<String> names = new ArrayList<String>();
		for (BorderInfo info : m_Activity.m_BorderParser.m_BorderInfo_vec)
		{
			names.add(info.CatName + "/" + info.DirName + ":" + info.Ppath + "," + info.Spath);
		}
		// Only spring's borders 8 and 7 appear, in that order. Border 8 has no second path, and no
		// winter entry is listed.
		assertEquals(Arrays.asList("spring/8:pbc_8.png,", "spring/7:pbc_7.png,pbs_7.png"), names);
		// The bitmap returned for (1, 1, true) is 60 by 90.
		Bitmap bm = m_Activity.GetBorderBitmap(1, 1, true);
		assertEquals(60, bm.getWidth());
		assertEquals(90, bm.getHeight());
	}

	@Test
	public void CatalogListsVerifiedThumbnailsNewestFirstAndReportsLoadFinish() throws IOException
	{
		String strDir = m_strRoot + "/cgarnish/catthumb/";
		// A single byte is enough, because the loader uses only the names, dates and modification
		// times.
		byte[] png = { 1 };
		Write(strDir + "old.png", png);
		Write(strDir + "new.png", png);
		Write(strDir + "gone.png", png);
		// cat.cfg maps each thumbnail path under the root to a date. The past date on gone.png
		// keeps it out of the list.
		Write(strDir + "cat.cfg", ("cgarnish/catthumb/old.png=2099-12-31\ncgarnish/catthumb/new.png=2099-12-31\n"
			+ "cgarnish/catthumb/gone.png=2001-01-31\n").getBytes());
		// new.png gets the later modification time, so it is listed first.
		new File(strDir + "old.png").setLastModified(1000000000000L);
		new File(strDir + "new.png").setLastModified(1100000000000L);
		// A one-element array lets the anonymous listener set a value the test can read.
		final boolean[] bFinished = { false };

		GarnishCatalogLoader loader = new GarnishCatalogLoader(m_Activity, new GarnishSecurity(m_Activity), new LoadFinishListener()
		{
			@Override
			public void LoadFinish()
			{
				bFinished[0] = true;
			}
		});
		ArrayList<String> list = new ArrayList<String>();
		loader.LoadThumbnailFromSDCard(strDir, list);
		loader.execute(new String[0]);
		// Runs the loader's main-thread completion, which calls LoadFinish.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(bFinished[0]);
		assertEquals(Arrays.asList(strDir + "new.png", strDir + "old.png"), list);
	}
}
