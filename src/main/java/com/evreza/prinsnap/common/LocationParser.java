/*
 * Builds two parallel lists of LocationInfo from text, one filled from resources under
 * ASSET_LOCATION_V_PATH and one from ASSET_LOCATION_H_PATH. parser reads an index string holding
 * an item count and item_name entries. For each item it loads the matching XML from the classpath
 * for each root, and parserDetail fills the entry through GetTagData. All parsing is plain
 * substring search rather than an XML parser, so it depends on the exact attr="value" spelling.
 * Both lists grow by one entry per item in the same order, so index i of each refers to the same
 * item; nothing clears them, so a second call to parser appends after the first results.
 */
package com.evreza.prinsnap.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Vector;

public class LocationParser
		implements Serializable 
{
	
	/**
	 * The H list is filled from the H resource tree and the V list from the V tree; each gains
	 * exactly one entry per parsed item.
	 */
	public Vector< LocationInfo > m_LocationInfoH_vec = new Vector< LocationInfo >( );
	public Vector< LocationInfo > m_LocationInfoV_vec = new Vector< LocationInfo >( );
	
	public  LocationParser( )
	{
		
	}
		
	/**
	 * The caller must pass text containing item_numbers="N"> before the item_name entries; the
	 * code does not check that it is there.
	 */
	public void parser( String strxml )
	{
		String 	strParser 	= "";
		String	strItem		= "";
		int 	iIndex 		= -1;	
		int 	iCount 		= 0;
		
		strParser = strxml;
		
		// skip past item_numbers=" to read the item count
		iIndex = strParser.indexOf( "item_numbers=" );		
		// Adding 14 skips the 13 characters of item_numbers= plus the opening quote. For
		// item_numbers="3"> the count text is "3". strParser keeps everything after the count, so
		// the item search below starts past it.
		strParser = strParser.substring( iIndex + 14 );
		iIndex = strParser.indexOf( "\">" );
		strItem = strParser.substring( 0, iIndex );				
		iCount = Integer.parseInt( strItem );
			
		// If fewer item_name entries exist than the count says, the loop ends at the first missing
		// one and the lists get fewer entries.
		for ( int i = 0; i < iCount; i++ )
		{	
			iIndex = strParser.indexOf( "item_name=\"" );			
			if( -1 == iIndex )
				break;						
			// Adding 11 skips item_name= plus its opening quote. Cutting strParser here means the
			// next pass finds the following item instead of this one again.
			strParser = strParser.substring( iIndex + 11 );
			iIndex = strParser.indexOf( "\"" );
			strItem = strParser.substring( 0, iIndex );
					
			LocationInfo infoV = new LocationInfo(), infoH = new LocationInfo();
			
			// The item name must contain a '.'; otherwise iIndex is -1 and substring(0, -1) throws
			// StringIndexOutOfBoundsException. Only the first dot counts, so "a.b.png" gives
			// DirName "a".
			iIndex = strItem.indexOf( "." );			
			infoV.DirName	= strItem.substring( 0, iIndex );
			infoV.XmlName	= strItem.substring( 0, iIndex ) + ".xml";
			infoV.Tpath		= strItem;
			
			infoH.DirName	= strItem.substring( 0, iIndex );
			infoH.XmlName	= strItem.substring( 0, iIndex ) + ".xml";
			infoH.Tpath		= strItem;			

			String strDetail = "";
			String strPath = "";

			// V resource			
			strPath = ManagerDefine.ASSET_LOCATION_V_PATH + infoV.DirName +"/" + infoV.XmlName;
			// The leading "/" in the asset roots makes the path resolve from the classpath root,
			// e.g. "/assets/vlocationcard/paris/paris.xml" for item "paris.png".
			InputStream abpathLocation = LocationParser.class.getResourceAsStream( strPath );
			strDetail = readStream( abpathLocation );	
								
			parserDetail( strDetail, infoV );
			m_LocationInfoV_vec.add( infoV );
			
			// H resource 
			strPath = ManagerDefine.ASSET_LOCATION_H_PATH + infoV.DirName +"/" + infoV.XmlName;
			abpathLocation = LocationParser.class.getResourceAsStream( strPath );
			strDetail = readStream( abpathLocation );	
								
			// V and H use separate LocationInfo objects, so each keeps the layout of its own XML.
			parserDetail( strDetail, infoH );
			m_LocationInfoH_vec.add( infoH );			
		}						
	}

	/**
	 * Returns the whole stream as text decoded with the platform default charset, and closes it. If
	 * a read throws IOException it returns "", because the result is only assigned after the loop
	 * completes.
	 */
	private String readStream(InputStream is)
	{
		String strLocationFile = "";
		
		// try-with-resources on the parameter closes the stream after reading or on IOException.
		try (is)
		{
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			// It reads one byte per call until -1 (end of stream) and buffers the bytes, so
			// decoding to text happens only once, after every byte has been read.
			int i = is.read();
			while (i != -1)
			{
				bo.write(i);
				i = is.read();
			}		

			strLocationFile = bo.toString();

		} 
		catch (IOException e)
		{
		}				
		
		return strLocationFile;		
	}
		
	/**
	 * Each field is looked up with its own search over the whole XML from the start, so attribute
	 * order does not matter, the first occurrence anywhere in the text wins, and each absent
	 * attribute leaves that field as "". The fields are all independent, so the order of these
	 * assignments has no effect on the result.
	 */
	public void 	parserDetail( String strxml, LocationInfo info )
	{
		String 	strParser 	= "";
				
		strParser = strxml;
										
		info.Foreground_Photo_Path		= GetTagData( strParser, "Foreground_Photo_Path=\"" );
		info.Metal_Photo_Path			= GetTagData( strParser, "Metal_Photo_Path=\"");
		
		info.City_Type					= GetTagData( strParser, "City_Type=\"" );
		info.City_Font_Size				= GetTagData( strParser, "City_Font_Size=\"" );
		info.City_Font_Name 			= GetTagData( strParser, "City_Font_Name=\"" );
		info.City_Font_Color 			= GetTagData( strParser, "City_Font_Color=\"" );
		info.City_Align					= GetTagData( strParser, "City_Align=\"" );
		info.City_Left					= GetTagData( strParser, "City_Left=\"" );
		info.City_Top					= GetTagData( strParser, "City_Top=\"" );		
		info.City_Width					= GetTagData( strParser, "City_Width=\"" );
		info.City_Height				= GetTagData( strParser, "City_Height=\"" );

		info.Temp_Font_Size 			= GetTagData( strParser, "Temp_Font_Size=\"" );
		info.Temp_Font_Name				= GetTagData( strParser, "Temp_Font_Name=\"" );		
		info.Temp_Font_Color 			= GetTagData( strParser, "Temp_Font_Color=\"" );
		info.Temp_Align					= GetTagData( strParser, "Temp_Align=\"" );
		info.Temp_Left					= GetTagData( strParser, "Temp_Left=\"" );
		info.Temp_Top					= GetTagData( strParser, "Temp_Top=\"" );
		info.Temp_Width					= GetTagData( strParser, "Temp_Width=\"" );
		info.Temp_Height				= GetTagData( strParser, "Temp_Height=\"" );

		info.Sunrise_Font_Size 			= GetTagData( strParser, "Sunrise_Font_Size=\"" );
		info.Sunrise_Font_Name 			= GetTagData( strParser, "Sunrise_Font_Name=\"" );
		info.Sunrise_Font_Color			= GetTagData( strParser, "Sunrise_Font_Color=\"" );
		info.Sunrise_Align				= GetTagData( strParser, "Sunrise_Align=\"" );
		info.Sunrise_Left				= GetTagData( strParser, "Sunrise_Left=\"" );
		info.Sunrise_Top				= GetTagData( strParser, "Sunrise_Top=\"" );
		info.Sunrise_Width				= GetTagData( strParser, "Sunrise_Width=\"" );
		info.Sunrise_Height				= GetTagData( strParser, "Sunrise_Height=\"" );
		
		info.Sunset_Font_Size			= GetTagData( strParser, "Sunset_Font_Size=\"" );
		info.Sunset_Font_Name 			= GetTagData( strParser, "Sunset_Font_Name=\"" );
		info.Sunset_Font_Color			= GetTagData( strParser, "Sunset_Font_Color=\"" );
		info.Sunset_Align				= GetTagData( strParser, "Sunset_Align=\"" );
		info.Sunset_Left				= GetTagData( strParser, "Sunset_Left=\"" );
		info.Sunset_Top					= GetTagData( strParser, "Sunset_Top=\"" );
		info.Sunset_Width				= GetTagData( strParser, "Sunset_Width=\"" );
		info.Sunset_Height				= GetTagData( strParser, "Sunset_Height=\"" );

		info.Date_Font_Size 			= GetTagData( strParser, "Date_Font_Size=\"" );
		info.Date_Formatter 			= GetTagData( strParser, "Date_Formatter=\"" );
		info.Date_Font_Name 			= GetTagData( strParser, "Date_Font_Name=\"" );
		info.Date_Font_Color 			= GetTagData( strParser, "Date_Font_Color=\"" );
		info.Date_Align					= GetTagData( strParser, "Date_Align=\"" );		
		info.Date_Left					= GetTagData( strParser, "Date_Left=\"" );
		info.Date_Top					= GetTagData( strParser, "Date_Top=\"" );
		info.Date_Width					= GetTagData( strParser, "Date_Width=\"" );
		info.Date_Height				= GetTagData( strParser, "Date_Height=\"" );
		
		info.Week_Font_Size 			= GetTagData( strParser, "Week_Font_Size=\"" );
		info.Week_Formatter 			= GetTagData( strParser, "Week_Formatter=\"" );
		info.Week_Font_Name 			= GetTagData( strParser, "Week_Font_Name=\"" );
		info.Week_Font_Color 			= GetTagData( strParser, "Week_Font_Color=\"" );
		info.Week_Align					= GetTagData( strParser, "Week_Align=\"" );
		info.Week_Left					= GetTagData( strParser, "Week_Left=\"" );
		info.Week_Top					= GetTagData( strParser, "Week_Top=\"" );
		info.Week_Width					= GetTagData( strParser, "Week_Width=\"" );
		info.Week_Height				= GetTagData( strParser, "Week_Height=\"" );
		
		info.WeatherImage_Left 			= GetTagData( strParser, "WeatherImage_Left=\"" );
		info.WeatherImage_Top 			= GetTagData( strParser, "WeatherImage_Top=\"" );
		info.WeatherImage_Width 		= GetTagData( strParser, "WeatherImage_Width=\"" );
		info.WeatherImage_Height 		= GetTagData( strParser, "WeatherImage_Height=\"" );		

		info.Country_Font_Size 			= GetTagData( strParser, "Country_Font_Size=\"" );
		info.Country_Font_Name 			= GetTagData( strParser, "Country_Font_Name=\"" );
		info.Country_Font_Color 		= GetTagData( strParser, "Country_Font_Color=\"" );
		info.Country_Align				= GetTagData( strParser, "Country_Align=\"" );		
		info.Country_Left				= GetTagData( strParser, "Country_Left=\"" );
		info.Country_Top				= GetTagData( strParser, "Country_Top=\"" );
		info.Country_Width				= GetTagData( strParser, "Country_Width=\"" );
		info.Country_Height				= GetTagData( strParser, "Country_Height=\"" );		
		
		info.Humidity_Font_Size 		= GetTagData( strParser, "Humidity_Font_Size=\"" );
		info.Humidity_Font_Name			= GetTagData( strParser, "Humidity_Font_Name=\"" );
		info.Humidity_Font_Color 		= GetTagData( strParser, "Humidity_Font_Color=\"" );
		info.Humidity_Align				= GetTagData( strParser, "Humidity_Align=\"" );
		info.Humidity_Left				= GetTagData( strParser, "Humidity_Left=\"" );
		info.Humidity_Top				= GetTagData( strParser, "Humidity_Top=\"" );
		info.Humidity_Width				= GetTagData( strParser, "Humidity_Width=\"" );
		info.Humidity_Height			= GetTagData( strParser, "Humidity_Height=\"" );

		info.WindSpeed_Font_Size		= GetTagData( strParser, "WindSpeed_Font_Size=\"" );
		info.WindSpeed_Font_Name		= GetTagData( strParser, "WindSpeed_Font_Name=\"" );
		info.WindSpeed_Font_Color		= GetTagData( strParser, "WindSpeed_Font_Color=\"" );
		info.WindSpeed_Align			= GetTagData( strParser, "WindSpeed_Align=\"" );
		info.WindSpeed_Left				= GetTagData( strParser, "WindSpeed_Left=\"" );
		info.WindSpeed_Top				= GetTagData( strParser, "WindSpeed_Top=\"" );
		info.WindSpeed_Width			= GetTagData( strParser, "WindSpeed_Width=\"" );
		info.WindSpeed_Height			= GetTagData( strParser, "WindSpeed_Height=\"" );

		info.WindUnit_Font_Size 		= GetTagData( strParser, "WindUnit_Font_Size=\"" );
		info.WindUnit_Font_Name 		= GetTagData( strParser, "WindUnit_Font_Name=\"" );
		info.WindUnit_Font_Color 		= GetTagData( strParser, "WindUnit_Font_Color=\"" );
		info.WindUnit_Align				= GetTagData( strParser, "WindUnit_Align=\"" );		
		info.WindUnit_Left				= GetTagData( strParser, "WindUnit_Left=\"" );
		info.WindUnit_Top				= GetTagData( strParser, "WindUnit_Top=\"" );
		info.WindUnit_Width				= GetTagData( strParser, "WindUnit_Width=\"" );
		info.WindUnit_Height			= GetTagData( strParser, "WindUnit_Height=\"" );

		info.WindDirection_Font_Size	= GetTagData( strParser, "WindDirection_Font_Size=\"" );
		info.WindDirection_Font_Name	= GetTagData( strParser, "WindDirection_Font_Name=\"" );
		info.WindDirection_Font_Color 	= GetTagData( strParser, "WindDirection_Font_Color=\"" );
		info.WindDirection_Align		= GetTagData( strParser, "WindDirection_Align=\"" );		
		info.WindDirection_Left			= GetTagData( strParser, "WindDirection_Left=\"" );
		info.WindDirection_Top			= GetTagData( strParser, "WindDirection_Top=\"" );
		info.WindDirection_Width		= GetTagData( strParser, "WindDirection_Width=\"" );
		info.WindDirection_Height		= GetTagData( strParser, "WindDirection_Height=\"" );		
		
		info.Time_Font_Size				= GetTagData( strParser, "Time_Font_Size=\"" );
		info.Time_Font_Name 			= GetTagData( strParser, "Time_Font_Name=\"" );
		info.Time_Font_Color			= GetTagData( strParser, "Time_Font_Color=\"" );
		info.Time_Align					= GetTagData( strParser, "Time_Align=\"" );
		info.Time_Left					= GetTagData( strParser, "Time_Left=\"" );
		info.Time_Top					= GetTagData( strParser, "Time_Top=\"" );
		info.Time_Width					= GetTagData( strParser, "Time_Width=\"" );
		info.Time_Height				= GetTagData( strParser, "Time_Height=\"" );

		info.Year_Font_Size				= GetTagData( strParser, "Year_Font_Size=\"" );
		info.Year_Font_Name 			= GetTagData( strParser, "Year_Font_Name=\"" );
		info.Year_Font_Color			= GetTagData( strParser, "Year_Font_Color=\"" );
		info.Year_Align					= GetTagData( strParser, "Year_Align=\"" );
		info.Year_Left					= GetTagData( strParser, "Year_Left=\"" );
		info.Year_Top					= GetTagData( strParser, "Year_Top=\"" );
		info.Year_Width					= GetTagData( strParser, "Year_Width=\"" );
		info.Year_Height				= GetTagData( strParser, "Year_Height=\"" );		
	}
								
	/**
	 * Returns the text between the first occurrence of strTag and the next double quote, e.g. "12"
	 * for strTag City_Left=" in City_Left="12". Callers put the opening quote in strTag so the
	 * value starts right after it. It returns "" if the tag is absent or no closing quote follows.
	 */
	public String GetTagData( String strxml2, String strTag )
	{
		String strParser = "";
		String strTagData = "";
		int iIndex = -1;
		
		strParser = strxml2;
		
		iIndex = strParser.indexOf( strTag );
		if ( -1 != iIndex )
		{
			strParser = strParser.substring( iIndex + strTag.length() );
			iIndex = strParser.indexOf( "\"" );
			if ( -1 != iIndex )
			{
				strTagData = strParser.substring( 0, iIndex );
			}
		}			
		return strTagData;
	}
}
