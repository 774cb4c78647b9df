package com.evreza.trace;

import android.content.Context;

/**
 * Push: allowed (1, the default) or rejected by the user (0), and the type of the last message (-1 none).
 */
public class GlobalVariable_OtherSetting extends GlobalVariable
{
	public GlobalVariable_OtherSetting(Context context)
	{
		super(context, "GlobalVariable_OtherSetting");
	}

	public int GetApplyGCM()
	{
		return GetInt("ApplyGCM", 1);
	}

	public void SetApplyGCM(int iApplyGCM)
	{
		Set("ApplyGCM", iApplyGCM);
	}

	public int GetGCMType()
	{
		return GetInt("GCMType", -1);
	}

	public void SetGCMType(int iGCMType)
	{
		Set("GCMType", iGCMType);
	}
}
