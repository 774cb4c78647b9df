/*
 * Robolectric tests of push handling. The first sends a GCM receive broadcast whose receiver
 * forwards it to GCMIntentService, runs that service by hand, and checks that a notification with
 * title, text and large icon appears only when the stored push setting is 1, and that the push
 * type is saved. The second calls StartGCM, runs the forwarded registration intent and checks the
 * server got the registration id.
 */
package com.evreza.prinsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.evreza.AppInfo.AppInfo;
import com.evreza.gcm.GCMUtility;
import com.evreza.trace.GlobalVariable_OtherSetting;
import com.evreza.utility.FileUtility;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest
{
	/**
	 * Only the registration test starts a server, so the other test leaves this null.
	 */
	private StubServer m_Server = null;

	@After
	public void StopServer()
	{
		if (m_Server != null)
			m_Server.Stop();
	}

	// Plays the system: delivers what the receiver forwarded to GCMIntentService and waits for it
	private void RunForwardedIntent(Application app) throws InterruptedException
	{
		// Idling delivers the broadcast first, so its receiver has started the service before the
		// intent is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		// Waits up to 100 × 50 ms = 5 s for the service to stop itself, which marks its work done.
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++)
			Thread.sleep(50);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private void SetApplyGCM(Application app, int iApply)
	{
		GlobalVariable_OtherSetting GVOtherSetting = new GlobalVariable_OtherSetting(app);
		// Restoring first keeps the other saved settings when this one is saved back.
		GVOtherSetting.RestoreGlobalVariable();
		GVOtherSetting.SetApplyGCM(iApply);
		GVOtherSetting.SaveGlobalVariableForever();
	}

	@Test
	public void PushMessageShowsNotificationOnlyWhenPushIsOn() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// A real image file, so the push's "image" extra can be read into the notification's large
		// icon.
		String strImage = FileUtility.GetSDAppRootPath(app) + File.separator + "icon.png";
		FileUtility.SaveBitmap(strImage, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG);
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Sale")
				.putExtra("message", "Stamps half price").putExtra("image", strImage).putExtra("type", "3");
		NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

		// With push set to 0 the same push must show no notification.
		SetApplyGCM(app, 0);
		app.sendBroadcast(push);
		RunForwardedIntent(app);
		assertEquals(0, shadowOf(manager).size());

		SetApplyGCM(app, 1);
		app.sendBroadcast(push);
		RunForwardedIntent(app);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		assertEquals(1, notifications.size());
		assertEquals("Sale", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Stamps half price", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notifications.get(0).getLargeIcon());
		// A fresh object reads back what the service saved: the "type" extra "3" as the number 3.
		GlobalVariable_OtherSetting GVOtherSetting = new GlobalVariable_OtherSetting(app);
		GVOtherSetting.RestoreGlobalVariable();
		assertEquals(3, GVOtherSetting.GetGCMType());
	}

	@Test
	public void StartGCMRegistersTheDeviceWithTheAppServer() throws Exception
	{
		// Set before StartGCM so the app reaches the StubServer on port 8080 of this machine.
		System.setProperty("prinsnap.host", "127.0.0.1");
		m_Server = new StubServer(8080);
		Application app = RuntimeEnvironment.getApplication();

		new GCMUtility(app, AppInfo.APP_MODE.PRINSNAP).StartGCM("YOUR_GCM_SENDER_ID");
		RunForwardedIntent(app);

		String strRegId = GCMRegistrar.getRegistrationId(app);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		try (Scanner in = new Scanner(new URL(AppInfo.GetMemberServerURL() + "/push").openStream()))
		{
			// The server should hold one line with the registration id and then " 1".
			assertEquals(strRegId + " 1", in.nextLine());
		}
	}
}
