/*
 * An ImageView with only the context constructor, adding nothing.
 */
package com.jalmetra.prinsnap;

import android.content.Context;
import android.widget.ImageView;

public class SuperImageView extends ImageView
{
	public SuperImageView(Context context)
	{
		super(context);
	}
}
