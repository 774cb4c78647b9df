package com.evreza.ui.drawview.garnishitem.PathLoader;

/**
 * Told by a loader when its thumbnail list is ready.
 */
public class LoadFinishListener
{
	public void LoadFinish()
	{
	}
}
