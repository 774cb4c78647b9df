/*
 * A ThumbnailLoader whose BeforeLoadFinish leaves the path list as it is, so loading ending only
 * notifies the listener.
 */
package com.evreza.ui.drawview.garnishitem.PathLoader;

import android.content.Context;

import com.evreza.ui.drawview.garnishitem.security.GarnishSecurity;

public class RollerLoader extends ThumbnailLoader 
{
	public RollerLoader(Context context, GarnishSecurity security, LoadFinishListener loadFinishListener)
	{
		super(context, security, loadFinishListener);
	}
	
	@Override
	public void BeforeLoadFinish()
	{
	}
	
	@Override
	public void LoadFinish()
	{
		// With no listener given, completion goes unreported.
		if(m_LoadFinishListener != null)
		{
			m_LoadFinishListener.LoadFinish();
		}
	}
}
