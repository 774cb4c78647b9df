/*
 * Walks a first launch of the app against a local member server, printing the name of each screen
 * it reaches. The path runs from the intro video to login, the select screen, registration and
 * login on the web verify page, then the info screen and its start button. Next builds each
 * following screen from the intent its predecessor started, and Show prints that screen's name.
 * Fetch and Find call the member server over HTTP and pull form actions and links out of the
 * pages. The server is stopped in finally, even when a step fails.
 */
package com.jalmetra.prinsnap;

import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.VideoView;

import com.evreza.AppInfo.AppInfo;
import com.evreza.prinsnap.R;
import com.evreza.ui.hitiwebview.HitiWebView;

import standin.StubServer;

/**
 * The start command (see README): runs the app from its launcher on Robolectric, with the member
 * server stand-in from stubs/, walks a first launch and prints each screen that it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun
{
	@Test
	public void Run() throws Exception
	{
		// Makes GetMemberServerURL resolve to this machine, where the local server listens.
		System.setProperty(AppInfo.SERVER_HOST_SETTING, "127.0.0.1");
		StubServer server = new StubServer(AppInfo.MEMBER_SERVER_PORT);
		try
		{
			// Registers a back camera as id 0 and a front camera as id 1 with ShadowCamera, so
			// screens that open a camera find both.
			Camera.CameraInfo back = new Camera.CameraInfo();
			back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
			Camera.CameraInfo front = new Camera.CameraInfo();
			front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
			org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
			org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);

			Activity main = Show(Robolectric.buildActivity(MainActivity.class).setup().get());
			// The intro clip plays to its end
			shadowOf((VideoView) main.findViewById(R.id.myVideo1)).getOnCompletionListener().onCompletion(null);
			Activity login = Next(main);
			// Login starts the select screen, which is built directly from that intent.
			Intent selectIntent = shadowOf(login).getNextStartedActivity();
			Activity select = Show(Robolectric.buildActivity(Class.forName(selectIntent.getComponent().getClassName()).asSubclass(Activity.class), selectIntent).setup().get());
			select.findViewById(R.id.btnRegister).performClick();
			// Passes the select screen's result back to login, as the system would after select
			// finishes.
			shadowOf(login).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

			// The user registers and logs in on the verify page that the member server serves
			HitiWebView web = login.findViewById(R.id.m_HitiWebView);
			String strPage = Fetch(shadowOf(web).getLastLoadedUrl(), null);
			System.out.println("  page: " + shadowOf(web).getLastLoadedUrl());
			// Posts the registration form to the page's first form action, then posts the login
			// form on the page that comes back.
			strPage = Fetch(Find("action=\"([^\"]+)", strPage), "name=Ann&email=ann%40x.test&password=pw1");
			strPage = Fetch(Find("action=\"([^\"]+)", strPage), "email=ann%40x.test&password=pw1");
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Find("href=\"(prinsnap://[^\"]+)", strPage));
			Activity info = Next(login);
			info.findViewById(R.id.btStart).performClick();
			Next(info);
		}
		finally
		{
			server.Stop();
		}
	}

	private static Activity Show(Activity activity)
	{
		System.out.println("screen: " + activity.getClass().getSimpleName());
		return activity;
	}

	private static Activity Next(Activity from) throws Exception
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
	}

	private static String Fetch(String strUrl, String strForm) throws Exception
	{
		// strUrl is resolved against the member server URL, so relative form actions work and
		// absolute ones are kept as given.
		HttpURLConnection connection = (HttpURLConnection) new URL(new URL(AppInfo.GetMemberServerURL()), strUrl).openConnection();
		// Setting doOutput makes HttpURLConnection send a POST with the form as its body. A null
		// form sends a GET.
		if (strForm != null)
		{
			connection.setDoOutput(true);
			connection.getOutputStream().write(strForm.getBytes(StandardCharsets.UTF_8));
		}
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String Find(String strRegex, String strPage)
	{
		Matcher matcher = Pattern.compile(strRegex).matcher(strPage);
		// The result of find is not checked. With no match, group(1) throws IllegalStateException.
		matcher.find();
		// Turns the &amp; in HTML attributes back into & before the URL is used.
		return matcher.group(1).replace("&amp;", "&");
	}
}
