/*
 * Wraps android.util.Log so that info and error messages print only when the level set by the
 * constructor or SetEnable is exactly 1.
 */
package com.evreza.utility;

import android.util.Log;

public class LogManager
{
	private int m_iEnable = 0;
	
	public LogManager (int iEnable)
	{
		SetEnable(iEnable);
	}
	
	public void SetEnable(int iEnable)
	{
		m_iEnable = iEnable;
	}
	
	public void i(String strTag, String strMsg)
	{
		if (m_iEnable == 1)
		{
			Log.i (strTag, strMsg);
		}
	}
	
	public void e(String strTag, String strMsg)
	{
		if (m_iEnable == 1)
		{
			Log.e (strTag, strMsg);
		}
	}
}
