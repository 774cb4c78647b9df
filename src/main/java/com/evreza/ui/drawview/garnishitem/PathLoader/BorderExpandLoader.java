package com.evreza.ui.drawview.garnishitem.PathLoader;

import android.content.Context;

import com.evreza.ui.drawview.garnishitem.security.GarnishSecurity;

/**
 * Loads the downloaded border thumbnails of one orientation (bHV true: vborder, false: hborder).
 */
public class BorderExpandLoader extends ThumbnailLoader
{
	protected boolean m_bHV;

	public BorderExpandLoader(Context context, GarnishSecurity security, LoadFinishListener loadFinishListener, boolean bHV)
	{
		super(context, security, loadFinishListener);
		m_bHV = bHV;
	}

	/**
	 * Items that expired since the list was built are dropped.
	 */
	@Override
	public void BeforeLoadFinish()
	{
		m_Security.CheckExpire(m_strThumbnailPathList);
	}

	@Override
	public void LoadFinish()
	{
		if (m_LoadFinishListener != null)
		{
			m_LoadFinishListener.LoadFinish();
		}
	}
}
