package com.evreza.ui.drawview.garnishitem.security;

import android.content.Context;

import com.evreza.utility.FileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Verifies downloaded garnish items. A pack writes a config (*.cfg) at install; each line names an
 * item's thumbnail, relative to IMG_PRINGO, and the last day it may be used:
 * "vborder/spring/thumb/tba_7.png=2099-12-31". An item is verified when it is listed and its
 * thumbnail exists, and refused once that day has passed or when it has no valid date.
 */
public class GarnishSecurity
{
	private String m_strRootPath;
	private HashMap<String, String> m_strExpireMap = new HashMap<String, String>();

	public GarnishSecurity(Context context)
	{
		m_strRootPath = FileUtility.GetSDAppRootPath(context) + "/IMG_PRINGO/";
	}

	/**
	 * Full thumbnail paths of the verified, unexpired items of the configs in strDir.
	 */
	public ArrayList<String> GetAllVerifyItemName(String strDir)
	{
		ArrayList<String> list = new ArrayList<String>();
		File[] files = new File(strDir).listFiles();
		if (files == null)
		{
			return list;
		}
		Arrays.sort(files);
		for (File file : files)
		{
			if (!file.getName().endsWith(".cfg"))
			{
				continue;
			}
			Properties config = new Properties();
			try (FileInputStream fis = new FileInputStream(file))
			{
				config.load(fis);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				continue;
			}
			for (String strItem : new TreeSet<String>(config.stringPropertyNames()))
			{
				String strPath = m_strRootPath + strItem;
				if (new File(strPath).isFile())
				{
					m_strExpireMap.put(strPath, config.getProperty(strItem).trim());
					list.add(strPath);
				}
			}
		}
		CheckExpire(list);
		return list;
	}

	/**
	 * Removes the items whose last day has passed, and those with no date on record.
	 */
	public void CheckExpire(ArrayList<String> list)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		format.setLenient(false);
		for (int i = list.size() - 1; i >= 0; i--)
		{
			try
			{
				Date today = format.parse(format.format(new Date()));
				String strExpire = m_strExpireMap.get(list.get(i));
				if (strExpire != null && !format.parse(strExpire).before(today))
				{
					continue;
				}
			}
			catch (ParseException e)
			{
			}
			list.remove(i);
		}
	}
}
