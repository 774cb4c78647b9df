/*
 * Holds weather display values as strings, preset to defaults such as temperature "28", humidity
 * "30", speed "5" and direction "N" until replaced. The class is Serializable.
 */
package com.evreza.prinsnap.common;

import java.io.Serializable;

public class WeatherInfo
		implements Serializable 
{
	public String m_strMessage = "";
	
	public String strCountry = "Taiwan";
	public String strCity = "\u53f0\u5317";
	public String strwoeid = "";
	public String strTemp = "28";
	public String strWeather = "";
	public String strPic = "";
	public String strSunset = "18:00 pm";
	public String strSun = "06:00 am";
	public String strhumidity = "30";
	public String strspeed = "5";
	public String strDir = "N";
	
	
	
	public  WeatherInfo( )
	{
		
	}
	
}
