/*
 * Holds the layout of one location card entry, with every value kept as raw text. The entry
 * carries its names, two photo paths and, for each text element (city, temperature, sunrise,
 * sunset, country, humidity, wind speed, wind unit, wind direction, time, year, date, week), a
 * font size, name and colour, an alignment, and a left/top/width/height box. LocationParser.parser
 * sets the three name fields, and LocationParser.parserDetail fills every other String field from
 * the matching attribute of one XML resource. Every String starts as "", which is also what
 * GetTagData returns for a missing attribute, so an absent attribute cannot be told apart from an
 * empty one.
 */
package com.evreza.prinsnap.common;

public class LocationInfo
{
	/**
	 * Defaults to false; none of the shown parsing code assigns it.
	 */
	public boolean	m_bIsDownLoad		= false;
	
	/**
	 * DirName is the item name up to its first '.', so "paris.png" gives "paris". XmlName is that
	 * plus ".xml" ("paris.xml"), and Tpath is the whole item name; the parser uses the first two
	 * to build the resource path.
	 */
	public String 	DirName 			= "";
	public String 	XmlName 			= "";
	public String 	Tpath 				= "";
	
	/**
	 * Copied verbatim from the Foreground_Photo_Path and Metal_Photo_Path attributes, with no
	 * check that the paths exist.
	 */
	public String 	Foreground_Photo_Path   	= "";   	
	public String 	Metal_Photo_Path 			= "";
	
	public String	City_Type					= "";
	public String 	City_Font_Size			= "";
	public String 	City_Font_Name 			= "";
	public String 	City_Font_Color 			= "";
	public String 	City_Align 				= "";	
	/**
	 * Left, Top, Width and Height are stored unparsed, as in every group below, so callers must
	 * convert them to numbers and handle "" when an attribute is absent.
	 */
	public String 	City_Left 				= "";	
	public String 	City_Top 				= "";	
	public String 	City_Width 				= "";	
	public String 	City_Height 				= "";	
	        	
	public String   Temp_Font_Size 			= "";   
	public String   Temp_Font_Name 			= "";   
	public String   Temp_Font_Color 			= "";
	public String   Temp_Align 				= "";   
	public String   Temp_Left 				= "";   
	public String   Temp_Top 					= "";   
	public String   Temp_Width 				= "";   	  
	public String   Temp_Height 				= "";   

	public String 	Sunrise_Font_Size  		= "";
	public String 	Sunrise_Font_Name 		= "";
	public String 	Sunrise_Font_Color  		= "";
	public String 	Sunrise_Align 			= "";
	public String 	Sunrise_Left 				= "";
	public String 	Sunrise_Top 				= "";
	public String 	Sunrise_Width 			= "";
	public String 	Sunrise_Height 			= "";

	public String  	Sunset_Font_Size  		= "";
	public String 	Sunset_Font_Name 			= "";
	public String 	Sunset_Font_Color 		= "";
	public String 	Sunset_Align 				= "";
	public String 	Sunset_Left 				= "";	
	public String 	Sunset_Top 				= "";	
	public String 	Sunset_Width 				= "";	
	public String 	Sunset_Height 			= "";	

	public String 	Country_Font_Size 		= "";
	public String 	Country_Font_Name 		= "";	
	public String 	Country_Font_Color 		= "";
	public String 	Country_Align 			= "";
	public String 	Country_Left 				= "";	
	public String 	Country_Top 				= "";	
	public String 	Country_Width 			= "";	
	public String 	Country_Height 			= "";	

	
	public String 	Humidity_Font_Size 		= "";
	public String 	Humidity_Font_Name 		= "";
	public String 	Humidity_Font_Color 		= "";
	public String 	Humidity_Align 			= "";
	public String 	Humidity_Left 			= "";
	public String 	Humidity_Top				= "";
	public String 	Humidity_Width 			= "";
	public String 	Humidity_Height 			= "";

	public String 	WindSpeed_Font_Size 		= "";
	public String 	WindSpeed_Font_Name 		= "";
	public String 	WindSpeed_Font_Color 		= "";
	public String 	WindSpeed_Align 			= "";
	public String 	WindSpeed_Left 			= "";
	public String 	WindSpeed_Top 			= "";
	public String 	WindSpeed_Width 			= "";
	public String 	WindSpeed_Height 			= "";

	public String 	WindUnit_Font_Size 		= "";
	public String 	WindUnit_Font_Name 		= "";
	public String 	WindUnit_Font_Color 		= "";
	public String 	WindUnit_Align 			= "";
	public String 	WindUnit_Left 			= "";	
	public String 	WindUnit_Top 				= "";	
	public String 	WindUnit_Width 			= "";	
	public String 	WindUnit_Height 			= "";	


	public String 	WindDirection_Font_Size 	= "";
	public String 	WindDirection_Font_Name 	= "";
	public String 	WindDirection_Font_Color 	= "";
	public String 	WindDirection_Align 		= "";
	public String 	WindDirection_Left 		= "";
	public String 	WindDirection_Top 		= "";
	public String 	WindDirection_Width 		= "";
	public String 	WindDirection_Height 		= "";
	
	public String 	Time_Font_Size 			= "";
	public String 	Time_Font_Name 			= "";
	public String 	Time_Font_Color 			= "";
	public String 	Time_Align 				= "";
	public String 	Time_Left 				= "";
	public String 	Time_Top 					= "";
	public String 	Time_Width 				= "";
	public String 	Time_Height 				= "";

	public String 	Year_Font_Size 			= "";
	public String 	Year_Font_Name 			= "";
	public String 	Year_Font_Color 			= "";
	public String 	Year_Align 				= "";
	public String 	Year_Left 				= "";
	public String 	Year_Top 					= "";
	public String 	Year_Width 				= "";
	public String 	Year_Height 				= "";
	
	public String 	Date_Font_Size 			= "";
	/**
	 * Date_Formatter and Week_Formatter are copied as written in the XML; nothing here checks that
	 * they are valid patterns.
	 */
	public String 	Date_Formatter 			= "";	
	public String 	Date_Font_Name 			= "";
	public String 	Date_Font_Color 			= "";
	public String 	Date_Align 				= "";	
	public String 	Date_Left 				= "";	
	public String 	Date_Top 					= "";	
	public String 	Date_Width 				= "";	
	public String 	Date_Height 				= "";	

	public String 	Week_Font_Size 			= "";
	public String 	Week_Formatter 			= "";
	public String 	Week_Font_Name 			= "";
	public String 	Week_Font_Color 			= "";
	public String 	Week_Align 				= "";
	public String 	Week_Left 				= "";
	public String 	Week_Top 					= "";
	public String 	Week_Width 				= "";
	public String 	Week_Height 				= "";

	/**
	 * The weather image has only a box, with no font or alignment fields, unlike every text
	 * element above.
	 */
	public String 	WeatherImage_Left 		= "";	
	public String 	WeatherImage_Top 			= "";	
	public String 	WeatherImage_Width 		= "";	
	public String 	WeatherImage_Height 		= "";		
}
