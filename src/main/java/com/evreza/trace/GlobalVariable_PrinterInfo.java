/*
 * Keeps that colour in its own settings file through the base store; GetMaskColor gives silver
 * until a saved value is restored.
 */
package com.evreza.trace;

import android.content.Context;

/**
 * Printer: the metal mask colour, silver (0) or gold (1).
 */
public class GlobalVariable_PrinterInfo extends GlobalVariable
{
	public GlobalVariable_PrinterInfo(Context context)
	{
		super(context, "GlobalVariable_PrinterInfo");
	}

	public int GetMaskColor()
	{
		return GetInt("MaskColor", 0);
	}

	public void SetMaskColor(int iMaskColor)
	{
		Set("MaskColor", iMaskColor);
	}
}
