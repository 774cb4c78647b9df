package com.evreza.patch;

import android.content.Context;

/**
 * One-time fixes of stored data that a version needs before the app starts, one method per patch.
 */
public class HitiPatch
{
	/**
	 * The first patch: this version stores nothing in an older form, so there is nothing to fix.
	 */
	public static void Patch001(Context context)
	{
	}
}
