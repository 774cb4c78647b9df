package com.evreza.printerprotocol;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the printer requests' results on the main thread. Subclasses read msg.what and the
 * text in the Bundle under "MSG".
 */
public class MSGHandler extends Handler
{
	public MSGHandler()
	{
		super(Looper.getMainLooper());
	}
}
