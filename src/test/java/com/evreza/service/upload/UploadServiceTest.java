/*
 * Checks that photos queued for upload stay on disk while no server is listening, and are all sent
 * with their masks on a later run. RunService starts the service through the app's own starter,
 * builds it from the captured intent, and polls until it stops itself. m_Server is kept as a field
 * so StopServer can close it after the test.
 */
package com.evreza.service.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.evreza.AppInfo.AppInfo;
import com.evreza.trace.GlobalVariable_UploadInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StubServer;
import standin.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest
{
	/**
	 * Stays null until the second run, so StopServer only stops a server that was actually
	 * started.
	 */
	private StubServer m_Server = null;

	@After
	public void StopServer()
	{
		if (m_Server != null)
			m_Server.Stop();
	}

	// Starts the service as the system would and waits until its worker has gone through the queue
	private void RunService(Application app) throws InterruptedException
	{
		// Under Robolectric this only records the start intent. The next lines build and run the
		// service from that intent.
		UploadService.StartUploadService(app, UploadService.class, AppInfo.APP_MODE.PRINSNAP);
		Intent intent = shadowOf(app).getNextStartedService();
		UploadService service = Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1).get();
		// Polls up to 100 times at 50 ms, about 5 seconds, because the upload work runs on its own
		// thread.
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++)
			Thread.sleep(50);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void QueuedPhotosWaitForTheServerThenReachItWithMasks() throws Exception
	{
		// Points uploads at the local machine.
		System.setProperty("prinsnap.host", "127.0.0.1");
		Application app = RuntimeEnvironment.getApplication();
		GlobalVariable_UploadInfo GVUploadInfo = new GlobalVariable_UploadInfo(app);
		GVUploadInfo.RestoreGlobalVariable();
		// Uploads on with method 1, saved permanently so the service reads them when it starts.
		GVUploadInfo.SetUpload(1);
		GVUploadInfo.SetUploadMethod(1);
		GVUploadInfo.SaveGlobalVariableForever();
		for (int i = 0; i < 2; i++)
			UploadUtility.AddUploadPhoto(app, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));

		// Stand-in down: both stay queued
		RunService(app);
		// Two photos, each with a mask, leave 4 files in the queue folder.
		assertEquals(4, UploadUtility.GetUploadFolder(app).list().length);

		// The server on port 8080 starts only now, so the first run found nothing listening.
		m_Server = new StubServer(8080);
		RunService(app);
		assertEquals(2, m_Server.upload.GetPhotos().size());
		for (UploadServer.Photo photo : m_Server.upload.GetPhotos())
			assertTrue(photo.m_Photo.length > 0 && photo.m_Mask.length > 0 && "1".equals(photo.m_strAppMode));
		// Each uploaded photo and its mask are removed from the folder.
		assertEquals(0, UploadUtility.GetUploadFolder(app).list().length);
	}
}
