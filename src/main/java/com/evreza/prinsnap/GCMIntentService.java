/*
 * Receives push messages and registration callbacks from the GCM client library and turns each
 * message into a status-bar notification that opens MainActivity. onMessage first reads the stored
 * settings and drops the message when the user has turned push off. Otherwise it takes ticker,
 * title, message, image and type from the extras. It decodes and scales the image through
 * BitmapMonitor and MakeLargeIcon, stores any type, then passes everything to SendNotification.
 * onRegistered and onUnregistered report the registration id to the app server under the mode held
 * in m_APPMode, and registration is retried on I/O failure.
 */
package com.evreza.prinsnap;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.evreza.AppInfo.AppInfo;
import com.evreza.bitmapmanager.BitmapMonitor;
import com.evreza.bitmapmanager.BitmapMonitorResult;
import com.evreza.gcm.AppServerUtility;
import com.evreza.trace.GlobalVariable_OtherSetting;
import com.jalmetra.prinsnap.MainActivity;

import java.io.IOException;
import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Mode sent, as its number, with every register and unregister call to the app server.
	 */
	private AppInfo.APP_MODE m_APPMode = AppInfo.APP_MODE.PRINSNAP;
	
	public GCMIntentService(){
		
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Settings are read fresh from storage on each message, so a change to the GCM opt-in
		// takes effect for the next message.
		GlobalVariable_OtherSetting GVOtherSetting = new GlobalVariable_OtherSetting(context);
		GVOtherSetting.RestoreGlobalVariable();
		
		if(GVOtherSetting .GetApplyGCM()==0) // User reject GCM
		{
			Log.i("GCMInfo", "Received Message but User reject");
		}
		else
		{
			
	    	 // Empty defaults keep the log lines and the notification free of nulls when the
	    	 // intent or its extras are missing; a notification is still posted in that case, with
	    	 // empty texts.
	    	 String strTicker = "";
	    	 String strTitle = "";
	    	 String strMSG = "";
	    	 Bitmap largeIcon = null;
	    	 
	    	 if( intent != null
	    	 	 && intent.getExtras() != null)
	    	 {
		         strTicker = intent.getExtras().getString("ticker");
		         if(strTicker == null)
		        	 strTicker = "";
		         
		         strTitle = intent.getExtras().getString("title");
		         if(strTitle == null)
		        	 strTitle = "";
		         
		         strMSG = intent.getExtras().getString("message");
		         if(strMSG == null)
		        	 strMSG = "";
		         
		         String strLargeIcon = intent.getExtras().getString("image");
		         if(strLargeIcon == null)
		        	 strLargeIcon = "";
		         
		         // Only a non-empty image string is decoded; decoding and scaling each return a
		         // BitmapMonitorResult whose IsSuccess is checked before its bitmap is used.
		         if(strLargeIcon.length()>0)
		         {
		        	 Bitmap rawBmp = null;
		        	 Bitmap scaleBmp = null;

		        	 // 取得圖片
		        	 BitmapMonitorResult bmr = BitmapMonitor.DecodeImage(strLargeIcon);
		        	 if( bmr.IsSuccess() )
		        		 rawBmp = bmr.GetBitmap();
		         	
		        	 if(rawBmp != null)
		        		 scaleBmp = MakeLargeIcon(context, rawBmp);
		        			
		        	 // 如果有取得縮圖則回收原圖, 如果沒有取得縮圖繼續使用原圖做後續判斷動作
		        	 if(scaleBmp != null)
		        	 {
		        		 largeIcon = scaleBmp;
		        		 rawBmp.recycle();
		        	 }
		        	 else if(rawBmp != null)
		        	 {
		        		 largeIcon = rawBmp;
		        	 }
		         }
		         
		         
		         // A missing type defaults to -1, which leaves the stored GCM type unchanged; any
		         // other value is saved permanently, e.g. type "2" stores 2 before the
		         // notification is shown.
		         String strType = intent.getExtras().getString("type");
		         if(strType == null)
		        	 strType = "-1";
		         
		         int iType = Integer.valueOf( strType );
		         
		         if(iType != -1)
		         {
		        	 GVOtherSetting.SetGCMType( iType );
					 GVOtherSetting.SaveGlobalVariableForever();
		         }
	    	 }
			
			Log.i("GCMInfo", "Received ticker: " + strTicker);
			Log.i("GCMInfo", "Received title: " + strTitle);
			Log.i("GCMInfo", "Received message: " + strMSG);
			
			// The launcher icon is a real resource id, so the zero check in SendNotification never
			// skips the small icon for calls from here.
			SendNotification(context, R.drawable.ic_launcher, strTicker, strTitle, strMSG, largeIcon);

		}
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i("GCMInfo", "Received error: " + errorId);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i("GCMInfo", "Received deleted messages notification");
	}
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("GCMInfo", "Device registered: regId = " + registrationId);
		
		// Up to five attempts; the delay starts at 2000 ms plus 0 to 999 ms of random jitter and
		// doubles after each failure, e.g. 2500, 5000, 10000, 20000 ms, so at most four sleeps
		// happen.
		int MAX_ATTEMPTS = 5;
		int BACKOFF_MILLI_SECONDS = 2000;
		
	    long backoff = BACKOFF_MILLI_SECONDS + new Random().nextInt(1000);
		
		for (int i = 1; i <= MAX_ATTEMPTS; i++){
		    
			Log.i("GCMInfo", "Attempt #" + i + " to register");
		    
			try {
				
				String message = String.format("Trying (attempt %1$d/%2$d) to register device on Demo Server."
						, i, MAX_ATTEMPTS);
				Log.i("GCMInfo", message);
				
				// Only an IOException leads to a retry; a false return from Register skips the
				// success log but still ends the loop like a success.
				if( AppServerUtility.Register(context, registrationId, false, AppInfo.GetAppModeNumber(m_APPMode)) )
				{
					message = "From Server: successfully added device!";
					Log.i("GCMInfo", message);
					
				}
				
		        break; // Success            
		    }
			catch (IOException e){
				
				// Retry on any error
				Log.e("GCMInfo", "Failed to register on attempt " + i, e);
		        // No sleep after the fifth failure; the method gives up without further notice.
		        if (i == MAX_ATTEMPTS) {
		            break;
		        }
		        
		        try {
		            
					Log.d("GCMInfo", "Sleeping for " + backoff + " ms before retry");
		            Thread.sleep(backoff);
		        }
		        catch(InterruptedException ie1){
		        	
		            // Interrupted - stop retrying
		        	Log.d("GCMInfo", "Thread interrupted: abort remaining retries!");
		            // Restoring the interrupt flag lets code further up the thread still see the
		            // interruption after retries are abandoned.
		            Thread.currentThread().interrupt();
		            break;
		        }
		        
		        // increase backoff exponentially
		        backoff *= 2;
		    }
		}
		
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("GCMInfo", "Device unregistered");
		// The server is told about the unregistration only when the registrar's record says this
		// device was registered there.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			AppServerUtility.Unregister(context, registrationId, AppInfo.GetAppModeNumber(m_APPMode));
		} else {
			Log.i("GCMBaseIntentService", "Ignoring unregister callback");
	    }
		
	}
	
	// Notification
	@SuppressLint("NewApi")
	protected void SendNotification(Context context, int iSmallIconID, String strTicker, String strTitle, String strMSG, Bitmap largeIcon)
	{
		 // Builds a notification that opens MainActivity and cancels itself when tapped, using
		 // Notification.Builder on Honeycomb and later and the old constructor below it.
		 NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		 // API >= 11
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		 {
			 Notification notification;
			 Notification.Builder builder = new Notification.Builder(context);
			 // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one
			 // PendingIntent, whose extras are updated in place.
			 PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		 
			 builder.setContentIntent(contentIntent);
			 
			 if(largeIcon != null)
			 {
				 builder.setLargeIcon(largeIcon);
			 }
			 
			 // A zero icon id leaves the builder without a small icon.
			 if(iSmallIconID != 0)
			 {
				 builder.setSmallIcon(iSmallIconID);
			 }
			 
			 builder.setTicker(strTicker);
			 builder.setWhen( System.currentTimeMillis());
			 builder.setAutoCancel(true);
			 builder.setContentTitle(strTitle);
		     builder.setContentText(strMSG);

		     // build() exists only from Jelly Bean, so Honeycomb to Ice Cream Sandwich devices use
		     // getNotification().
		     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		     {
		    	 notification = builder.getNotification();
		     }
		     else
		     {
		    	 notification = builder.build();
		     }
		     // The fixed id 1 makes each new message replace the previous notification instead of
		     // adding another.
		     notificationManager.notify(1, notification);
		 }
		 else
		 {
			 // API <=10
			 long when = System.currentTimeMillis();
			 // Below API 11 the large icon is ignored and the small icon id is used even when it
			 // is zero.
			 Notification ntfy = new Notification(iSmallIconID, strTicker, when);
			 Intent intent = new Intent(context ,MainActivity.class);
			 PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			 ntfy.setLatestEventInfo(context, strTitle, strMSG, contentIntent);
			 ntfy.flags |= Notification.FLAG_AUTO_CANCEL;
			 notificationManager.notify(1, ntfy);
		 }
	}
	
	/**
	 * Scales the bitmap without filtering to the platform's notification large-icon size. Returns
	 * null below API 11, for a null input or when scaling fails, and onMessage then falls back to
	 * the unscaled bitmap.
	 */
	Bitmap MakeLargeIcon(Context context, Bitmap bmp)
	{
		Bitmap bitmap = null;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )  // Version 11
		{
			if(bmp != null)
			{
				Resources res = context.getResources();
				
				int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
				int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
				
				BitmapMonitorResult bmr = BitmapMonitor.CreateScaledBitmap(bmp, width, height, false);
	        	 if( bmr.IsSuccess() )
	        		 bitmap = bmr.GetBitmap();
			}
		}
		
		return bitmap;
	}
}
