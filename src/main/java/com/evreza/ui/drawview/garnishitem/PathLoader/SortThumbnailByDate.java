package com.evreza.ui.drawview.garnishitem.PathLoader;

import java.io.File;

/**
 * A thumbnail path that sorts by its file's date, oldest first.
 */
public class SortThumbnailByDate implements Comparable<SortThumbnailByDate>
{
	private String m_strPath;
	private long m_lDate;

	public SortThumbnailByDate(String strPath)
	{
		m_strPath = strPath;
		m_lDate = new File(strPath).lastModified();
	}

	@Override
	public int compareTo(SortThumbnailByDate other)
	{
		return Long.compare(m_lDate, other.m_lDate);
	}

	@Override
	public String toString()
	{
		return m_strPath;
	}
}
