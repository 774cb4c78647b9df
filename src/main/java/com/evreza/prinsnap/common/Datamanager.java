/*
 * Keeps app-wide state in one lazily created instance reached through static methods: screen size,
 * a shared Matrix, the selected filter, frame and GPS indices, copies of the border and location
 * lists, the current weather, and a stack of activity names. Each static accessor first calls
 * getInstance, so the instance is rebuilt with defaults if unInit cleared it. Border and location
 * lists are filled by setBLinfo and read back through the parser getters. The activity stack is
 * pushed by AddActivity at index 0 and read or popped from the front.
 */
package com.evreza.prinsnap.common;

import android.graphics.Matrix;

import java.util.Vector;

public class Datamanager 
{
	private static Datamanager gs_DataManager  = null;
	/**
	 * Defaults of 640 by 1000 apply until setWHinfo stores real dimensions.
	 */
	private int m_iScerrenWidth=640;
	private int m_iScerrenHeight=1000;
	public BorderParser  m_BorderParser;
	public LocationParser m_LocationParser;
	public Vector<String> m_Activity;
	public WeatherInfo m_WeatherInfo;
	public int m_iSelpic;
	public int m_iSelFram;
	public int m_iSelgps;
	private Matrix matrix=null;
	private Datamanager() 
	{
		m_BorderParser = new BorderParser ();
		m_LocationParser=new LocationParser();
		m_Activity=new Vector<String>();
		m_WeatherInfo=new WeatherInfo();
		// -1 means nothing chosen until setFilterFlag stores indices; the grid adapter uses -1 the
		// same way for no selection.
		m_iSelpic=-1;
		m_iSelFram=-1;
		m_iSelgps=-1;
	}
	/**
	 * Creates the instance on the first call and returns it afterwards, so it never returns null;
	 * the null checks in the static methods below therefore always pass.
	 */
	public static Datamanager getInstance()
	{
        if (gs_DataManager == null)
        	gs_DataManager = new Datamanager();
        
        return gs_DataManager;
     }
	/**
	 * Drops the reference only; the next static call builds a new instance, so selections, lists,
	 * weather and the activity stack return to their defaults.
	 */
	public static void unInit() 
	{
		if (gs_DataManager != null) 
		{
			gs_DataManager = null;
		}
	}
	public static int getScerrenWidth() 
	{
		int iReturn=640;
		if(getInstance()!=null)
		iReturn=gs_DataManager.m_iScerrenWidth;
		
		return iReturn;
	}
	public static int getScerrenHeight() 
	{
		int iReturn=640;
		if(getInstance()!=null)
		iReturn=gs_DataManager.m_iScerrenHeight;
		
		return iReturn;
	}
	/**
	 * Stores the caller's Matrix reference itself, so later changes the caller makes to that
	 * Matrix are seen through GetMatrix.
	 */
	public static void setMatrix(Matrix m_tmp) 
	{
		if(getInstance()!=null)
			gs_DataManager.matrix=m_tmp;
	}
	public static Matrix GetMatrix() 
	{
		Matrix iReturn=null;
		if(getInstance()!=null)
		iReturn=gs_DataManager.matrix;
		
		return iReturn;
	}
	public static void setFilterFlag(int iSelpic,int iSelFram,int iSelgps) 
	{
		if(getInstance()!=null)
		{
			
			gs_DataManager.m_iSelpic=iSelpic;
			gs_DataManager.m_iSelFram=iSelFram;
			gs_DataManager.m_iSelgps=iSelgps;
		}
			
	}
	public static int getSelFilter() 
	{
		int iReturn=-1;
		if(getInstance()!=null)
		iReturn=gs_DataManager.m_iSelpic;
		
		return iReturn;
	}
	public static int getSelFram() 
	{
		int iReturn=-1;
		if(getInstance()!=null)
		iReturn=gs_DataManager.m_iSelFram;
		
		return iReturn;
	}
	public static int getSelgps() 
	{
		int iReturn=-1;
		if(getInstance()!=null)
		iReturn=gs_DataManager.m_iSelgps;
		
		return iReturn;
	}
	/**
	 * Empties the stored border list and both location lists, then appends each element of the
	 * arguments in order; the BorderInfo and LocationInfo objects are shared with the arguments,
	 * not duplicated.
	 */
	public static void setBLinfo(BorderParser BorderParser1,LocationParser LocationParser1) 
	{
		if(getInstance()!=null)
		{
			gs_DataManager.m_BorderParser.m_BorderInfo_vec.clear();
			gs_DataManager.m_LocationParser.m_LocationInfoH_vec.clear();
			gs_DataManager.m_LocationParser.m_LocationInfoV_vec.clear();
			int i=0;
			for(i=0;i<BorderParser1.m_BorderInfo_vec.size();i++)
			{
				gs_DataManager.m_BorderParser.m_BorderInfo_vec.add(BorderParser1.m_BorderInfo_vec.get(i));
			}
			for(i=0;i<LocationParser1.m_LocationInfoH_vec.size();i++)
			{
				gs_DataManager.m_LocationParser.m_LocationInfoH_vec.add(LocationParser1.m_LocationInfoH_vec.get(i));
			}
			for(i=0;i<LocationParser1.m_LocationInfoV_vec.size();i++)
			{
				gs_DataManager.m_LocationParser.m_LocationInfoV_vec.add(LocationParser1.m_LocationInfoV_vec.get(i));
			}
		}
	}
	public static void setWHinfo(int w,int h) 
	{
		if(getInstance()!=null)
		{
			gs_DataManager.m_iScerrenWidth=w;
			gs_DataManager.m_iScerrenHeight=h;
		}
	}
	public static BorderParser getBorderParser() 
	{
		BorderParser BorderParser1=null;
		if(getInstance()!=null)
			BorderParser1=gs_DataManager.m_BorderParser;
		return BorderParser1;
	}
	public static LocationParser getLocationParser() 
	{
		LocationParser LocationParser1=null;
		if(getInstance()!=null)
			LocationParser1=gs_DataManager.m_LocationParser;
		return LocationParser1;
	}
	/**
	 * Pops the newest entry; does nothing when the stack is empty.
	 */
	public static void eraseNowActivity() 
	{
		if(getInstance()==null)
			return;
		if(gs_DataManager.m_Activity.size()>0)
		{
			gs_DataManager.m_Activity.remove(0);
		}
	}
	public static String getNowActivity() 
	{
		String strReturn="";
		if(getInstance()==null)
			return strReturn;
		if(gs_DataManager.m_Activity.size()>0)
		{
			strReturn=gs_DataManager.m_Activity.get(0);
		}
	
		return strReturn;
	}
	/**
	 * Returns the entry below the newest and removes both, e.g. stack [C, B, A] yields B and
	 * leaves [A]; with fewer than two entries it returns an empty string and removes nothing.
	 */
	public static String getLastActivity() 
	{
		String strReturn="";
		if(getInstance()==null)
			return strReturn;
		if(gs_DataManager.m_Activity.size()>1)
		{
			strReturn=gs_DataManager.m_Activity.get(1);
			gs_DataManager.m_Activity.remove(1);
			gs_DataManager.m_Activity.remove(0);
		}
	
		return strReturn;
	}
	/**
	 * Pushes onto the front, so index 0 always holds the most recent name.
	 */
	public static void AddActivity(String strActivityName) 
	{
		if(getInstance()==null)
			return;
		gs_DataManager.m_Activity.add(0, strActivityName);
	}
	public static void ClearAllActivity() 
	{
		if(getInstance()==null)
			return;
		
		gs_DataManager.m_Activity.clear();
	}
	public static WeatherInfo getWeatherInfo() 
	{
		WeatherInfo WeatherInfo1=null;
		if(getInstance()!=null)
			WeatherInfo1=gs_DataManager.m_WeatherInfo;
		return WeatherInfo1;
	}
	/**
	 * Copies the eleven fields into the stored WeatherInfo instead of replacing it, so a reference
	 * obtained earlier from getWeatherInfo sees the new values.
	 */
	public static void SetWeather(WeatherInfo WeatherInfo1) 
	{
		if(getInstance()!=null)
		{
			gs_DataManager.m_WeatherInfo.strCountry=WeatherInfo1.strCountry;
			gs_DataManager.m_WeatherInfo.strCity=WeatherInfo1.strCity;
			gs_DataManager.m_WeatherInfo.strwoeid=WeatherInfo1.strwoeid;
			gs_DataManager.m_WeatherInfo.strTemp=WeatherInfo1.strTemp;
			gs_DataManager.m_WeatherInfo.strWeather=WeatherInfo1.strWeather;
			gs_DataManager.m_WeatherInfo.strPic=WeatherInfo1.strPic;
			gs_DataManager.m_WeatherInfo.strSunset=WeatherInfo1.strSunset;
			gs_DataManager.m_WeatherInfo.strSun=WeatherInfo1.strSun;
			gs_DataManager.m_WeatherInfo.strhumidity=WeatherInfo1.strhumidity;
			gs_DataManager.m_WeatherInfo.strspeed=WeatherInfo1.strspeed;
			gs_DataManager.m_WeatherInfo.strDir=WeatherInfo1.strDir;
		}
			
	}
	
}
