/*
 * Carries two int fields, both -1 until set.
 */
package com.evreza.prinsnap.common;

public class RefreshViewInfo
{
	public int					m_Camera_Type	= -1;
	
	public int					m_sel			= -1;

	
}
