/*
 * Holds a Vector of BorderInfo entries, created empty; parser(String) leaves that list unchanged.
 */
package com.evreza.prinsnap.common;

import java.io.Serializable;
import java.util.Vector;

public class BorderParser  implements Serializable
{
	public Vector<BorderInfo>  m_BorderInfo_vec;
	public BorderParser ()
    {
		m_BorderInfo_vec=new Vector<BorderInfo>();
    }
	public void parser(String strxml)
	{

    }
}
