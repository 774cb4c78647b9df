package com.evreza.trace;

import android.content.Context;

/**
 * Photo backup: upload on (1) or off (0), and over Wi-Fi only (0) or any network (1).
 */
public class GlobalVariable_UploadInfo extends GlobalVariable
{
	public GlobalVariable_UploadInfo(Context context)
	{
		super(context, "GlobalVariable_UploadInfo");
	}

	public int GetUpload()
	{
		return GetInt("Upload", 0);
	}

	public void SetUpload(int iUpload)
	{
		Set("Upload", iUpload);
	}

	public int GetUploadMethod()
	{
		return GetInt("UploadMethod", 0);
	}

	public void SetUploadMethod(int iUploadMethod)
	{
		Set("UploadMethod", iUploadMethod);
	}
}
