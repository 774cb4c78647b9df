package com.evreza.ui.drawview.garnishitem.utility;

public class GarnishItemUtility
{
	/**
	 * The item folder named in a thumbnail file name: the text after the first iField '_'-separated
	 * fields, up to the first '.'. "tba_1.png" with 1 gives "1".
	 */
	public static String GetGarnishFolderName(String strThumbFileName, int iField)
	{
		int iStart = 0;
		for (int i = 0; i < iField; i++)
		{
			iStart = strThumbFileName.indexOf('_', iStart) + 1;
		}
		return strThumbFileName.substring(iStart, strThumbFileName.indexOf('.'));
	}
}
