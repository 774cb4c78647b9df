/*
 * Holds one border entry: category, directory, three image paths, and a downloaded flag; all start
 * empty or false.
 */
package com.evreza.prinsnap.common;

public class BorderInfo 
{
	public String CatName;
	public String DirName;
	public String Ppath;
	public String Spath;
	public String Tpath;
	public boolean m_bIsDownLoad;
	public BorderInfo()
	{
		CatName	="";
		DirName=	"";
		Ppath	=	"";
		Spath	=	"";
    	Tpath	=	"";
    	m_bIsDownLoad=false;
	}
}
