package com.evreza.ui.drawview.garnishitem.PathLoader;

import android.content.Context;
import android.os.AsyncTask;

import com.evreza.ui.drawview.garnishitem.security.GarnishSecurity;
import com.evreza.utility.FileUtility;

import java.util.ArrayList;

/**
 * Base of the garnish loaders. LoadThumbnailFromSDCard fills the thumbnail list with the verified
 * items of a config folder; the task adds those of the config folders it is given, runs
 * BeforeLoadFinish in the background and then LoadFinish on the UI thread.
 */
public abstract class ThumbnailLoader extends AsyncTask<String, Void, Void>
{
	protected Context m_Context;
	protected GarnishSecurity m_Security;
	protected LoadFinishListener m_LoadFinishListener;
	protected ArrayList<String> m_strThumbnailPathList = new ArrayList<String>();

	public ThumbnailLoader(Context context, GarnishSecurity security, LoadFinishListener loadFinishListener)
	{
		m_Context = context;
		m_Security = security;
		m_LoadFinishListener = loadFinishListener;
	}

	public abstract void BeforeLoadFinish();

	public abstract void LoadFinish();

	/**
	 * Adds the full thumbnail paths of the verified items listed in strConfigDir to the list, which
	 * becomes this loader's list.
	 */
	public void LoadThumbnailFromSDCard(String strConfigDir, ArrayList<String> strThumbnailPathList)
	{
		m_strThumbnailPathList = strThumbnailPathList;
		m_strThumbnailPathList.addAll(m_Security.GetAllVerifyItemName(strConfigDir));
	}

	/**
	 * true: the paths in the list that lie in the app folder (downloaded), false: the others.
	 */
	public ArrayList<String> GetPathFromWhat(boolean bSDCard)
	{
		ArrayList<String> list = new ArrayList<String>();
		String strRoot = FileUtility.GetSDAppRootPath(m_Context);
		for (String path : m_strThumbnailPathList)
		{
			if (path.startsWith(strRoot) == bSDCard)
			{
				list.add(path);
			}
		}
		return list;
	}

	@Override
	protected Void doInBackground(String... strConfigDirs)
	{
		for (String dir : strConfigDirs)
		{
			LoadThumbnailFromSDCard(dir, m_strThumbnailPathList);
		}
		BeforeLoadFinish();
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		LoadFinish();
	}
}
