package com.evreza.prinsnap.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The intro's video view in activity_main.
 */
public class MyVideo extends VideoView
{
	public MyVideo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
