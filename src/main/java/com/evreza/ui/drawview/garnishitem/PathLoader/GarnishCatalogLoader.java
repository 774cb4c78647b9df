/*
 * Rebuilds the inherited thumbnail path list when loading ends: paths from GetPathFromWhat(true)
 * are removed and passed to m_Security.CheckExpire, then the entries m_Security verifies in the
 * catalog thumbnail directory are sorted through SortThumbnailByDate and put at the front, after
 * which LoadFinish alerts the listener if one was given.
 */
package com.evreza.ui.drawview.garnishitem.PathLoader;

import android.content.Context;

import com.evreza.ui.drawview.garnishitem.security.GarnishSecurity;
import com.evreza.utility.FileUtility;

import java.util.ArrayList;
import java.util.Collections;

public class GarnishCatalogLoader extends ThumbnailLoader 
{
	public GarnishCatalogLoader(Context context, GarnishSecurity security, LoadFinishListener loadFinishListener)
	{
		super(context, security, loadFinishListener);
	}
	
	@Override
	public void BeforeLoadFinish()
	{
		ArrayList<String> acccetThumbnailList = GetPathFromWhat(true);
		
		for (String path : acccetThumbnailList)
		{
			// ArrayList.remove(Object) drops only the first equal entry, so a path listed twice
			// keeps one copy.
			m_strThumbnailPathList.remove(path);
		}
		
		m_Security.CheckExpire(acccetThumbnailList);
		acccetThumbnailList.clear();
		
		String allCatalogPathDir = FileUtility.GetSDAppRootPath(m_Context) + "/" + "IMG_PRINGO/cgarnish" + "/" + "catthumb" + "/";
		
		acccetThumbnailList = m_Security.GetAllVerifyItemName(allCatalogPathDir);
		
		ArrayList<SortThumbnailByDate> ByDateSDPathList = new ArrayList<SortThumbnailByDate>();
		
		for (String thumbPath : acccetThumbnailList)
		{
			ByDateSDPathList.add(new SortThumbnailByDate(thumbPath));
		}
		
		// Ordering comes from SortThumbnailByDate's own compareTo, which Collections.sort
		// requires.
		Collections.sort(ByDateSDPathList);
		
		// Insert at the front so the sorted catalog thumbnails come first
		for (SortThumbnailByDate thumb : ByDateSDPathList)
		{
			// Each add at index 0 pushes earlier ones back, so sorted A, B, C ends up as C, B, A.
			m_strThumbnailPathList.add(0, thumb.toString());
		}
		
		acccetThumbnailList.clear();
	}

	@Override
	public void LoadFinish() 
	{
		if(m_LoadFinishListener!= null)
		{
			m_LoadFinishListener.LoadFinish();
		}
	}
}
