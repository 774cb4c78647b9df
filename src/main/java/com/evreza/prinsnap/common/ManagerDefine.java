/*
 * Gathers constants shared by the app: message codes, view and camera codes, storage folder names,
 * filter indices, preference key strings, screen names, member types, asset path roots and a type
 * code set. Only the ints and Strings up to FILTER_Brighten are final; every field from PRINSNAP
 * on is a plain public static, so any code can reassign it at runtime. LocationParser reads the
 * two ASSET_LOCATION_V_PATH and ASSET_LOCATION_H_PATH roots to build resource paths.
 */
package com.evreza.prinsnap.common;

public class ManagerDefine
{
	/**
	 * MSG_ codes 1 to 6 are distinct from each other and from MSG_DISMISSLOADING, so one handler
	 * can switch on any of them.
	 */
	public static final int	MSG_SCANWIFI			= 1;
	public static final int	MSG_RECONNECTWIFI		= 2;
	public static final int	MSG_PRINT				= 3;
	public static final int	MSG_RESCAN				= 4;
	
	public static final int	MSG_REFRESHWEATHER		= 5;
	public static final int	MSG_GETPIC				= 6;
	
	public static final int	MSG_DISMISSLOADING		= 9999;
		
	public static final int SET_VIEW_FRAM			= 801;
	
	public static final int CAMERA_FILTER			= 901;
	public static final int CAMERA_FILTER_Refresh	= 902;
	public static final int CAMERA_LOADING			= 903;
	public static final int PIC_ROATE				= 904;
	public static final int PIC_ROATE_2				= 905;
	
	/**
	 * Folder names only, with no separators.
	 */
	public static final String PRINSNAP_PIC_PATH	= "Prinsnap";	
	
	public static final String PRINSNAP_FILTER_PIC_PATH	= "zGPUImage";	
	
	
	/**
	 * Filter ids run contiguously from 0 to 20, 21 values in all, with no gaps.
	 */
	public static final int FILTER_Original			= 0;
	public static final int FILTER_Dazzling			= 1;
	public static final int FILTER_Mellow			= 2;
	public static final int FILTER_BW				= 3;
	public static final int FILTER_Rust				= 4;
	public static final int FILTER_Sepia			= 5;
	public static final int FILTER_Coffee			= 6;
	public static final int FILTER_Warm				= 7;
	public static final int FILTER_Cold				= 8;
	public static final int FILTER_Blue				= 9;
	public static final int FILTER_Vignette			= 10;
	public static final int FILTER_Vintage			= 11;
	public static final int FILTER_Ocean			= 12;
	public static final int FILTER_Lomo				= 13;
	public static final int FILTER_Star				= 14;
	public static final int FILTER_Pink				= 15;
	public static final int FILTER_Green			= 16;
	public static final int FILTER_Invert			= 17;
	public static final int FILTER_Mosaic			= 18;
	public static final int FILTER_Poster			= 19;	
	public static final int FILTER_Brighten			= 20;
	
	/**
	 * These keys are not final, so a reassignment anywhere changes the key every later reader
	 * uses.
	 */
	public static String PRINSNAP 					= "PRINSNAP";
	public static String PRINSNAP_SET_BACKUP 		= "PRINSNAP_SET_BACKUP";
	public static String PRINSNAP_SET_PRINTCOLOR 	= "PRINSNAP_SET_PRINTCOLOR";
	public static String PRINSNAP_SET_WIFI 			= "PRINSNAP_SET_WIFI";
	public static String PRINSNAP_SET_PUSH 			= "PRINSNAP_SET_PUSH";
	public static String PRINSNAP_LOGIN_FLAG 		= "PRINSNAP_LOGIN_FLAG";
	public static String PRINSNAP_DEFAULT_WIFI 		= "PRINSNAP_DEFAULT_WIFI";
	public static String PRINSNAP_SCREEN_WIDTH 		= "PRINSNAP_SCREEN_WIDTH";
	public static String PRINSNAP_SCREEN_HEIGHT		= "PRINSNAP_SCREEN_HEIGHT";
	
	public static String Name_ActivityAbout			= "ActivityAbout";
	public static String Name_ActivityCamera		= "ActivityCamera";
	public static String Name_ActivityEditPhoto		= "ActivityEditPhoto";
	public static String Name_ActivityLoginSelect	= "ActivityLoginSelect";
	public static String Name_ActivityOtherPrintSetting	= "ActivityOtherPrintSetting";
	public static String Name_ActivityOtherSetting	= "ActivityOtherSetting";
	public static String Name_ActivityPrint			= "ActivityPrint";
	public static String Name_ActivityPrintSetting	= "ActivityPrintSetting";
	public static String Name_ActivitySelPhoto		= "ActivitySelPhoto";
	public static String Name_ActivitySelSetting	= "ActivitySelSetting";
	public static String Name_ActivityServerPhoto	= "ActivityServerPhoto";
	public static String Name_DownloadCenterActivity = "DownloadCenterActivity";
	public static String Name_InfoActivity			= "InfoActivity";
	
	public static String Name_LoginActivity			= "LoginActivity";
	public static String Name_MemberActivity		= "MemberActivity";
	
	public static int MEMBER_TYPE_1					= 1;
	public static int MEMBER_TYPE_2					= 2;
	public static int MEMBER_TYPE_3					= 3;
	public static int MEMBER_TYPE_4					= 4;
	
	/**
	 * Directory roots end in "/" because LocationParser appends DirName + "/" + XmlName straight
	 * onto them; the CONFIG paths are full file paths.
	 */
	public static String 	ASSET_BORDER_CONFIG_PATH 		= "/assets/hborder/config/config.xml";
	public static String 	ASSET_BORDER_V_PATH 			= "/assets/vborder/";
	public static String 	ASSET_BORDER_H_PATH 			= "/assets/hborder/";
	
	
	public static String 	ASSET_LOCATION_CONFIG_PATH 		= "/assets/hlocationcard/config/config.xml";
	public static String 	ASSET_LOCATION_V_PATH 			= "/assets/vlocationcard/";
	public static String 	ASSET_LOCATION_H_PATH 			= "/assets/hlocationcard/";
	
	/**
	 * TYPE_ codes 0 to 2 are mutable ints, not final constants.
	 */
	public static int		TYPE_Filter						= 0;
	public static int		TYPE_Frame						= 1;	
	public static int		TYPE_GPS						= 2;	
}
