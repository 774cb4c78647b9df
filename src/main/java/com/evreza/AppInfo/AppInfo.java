package com.evreza.AppInfo;

public class AppInfo
{
	public enum APP_MODE
	{
		PRINSNAP
	}

	/**
	 * Setting (system property) that points every server the app talks to, the member server,
	 * the weather service and the printer, at one host instead of the addresses the code names.
	 * Runs and tests set it to this machine, where the stand-ins in stubs/ listen.
	 */
	public static final String SERVER_HOST_SETTING = "prinsnap.host";
	public static final int MEMBER_SERVER_PORT = 8080;

	public static int GetAppModeNumber(APP_MODE appMode)
	{
		return appMode.ordinal() + 1;
	}

	/**
	 * The host a request goes to: the setting's host when set, else the one the code names.
	 */
	public static String GetHost(String strHost)
	{
		return System.getProperty(SERVER_HOST_SETTING, strHost);
	}

	/**
	 * Base URL of the member server: member pages, downloads, cloud album, photo backup and push registration.
	 */
	public static String GetMemberServerURL()
	{
		return "http://" + GetHost("localhost") + ":" + MEMBER_SERVER_PORT;
	}

	/**
	 * Base URL of the weather service: the named one, or the member server's host when the setting is set.
	 */
	public static String GetWeatherServerURL(String strURL)
	{
		return System.getProperty(SERVER_HOST_SETTING) == null ? strURL : GetMemberServerURL();
	}
}
