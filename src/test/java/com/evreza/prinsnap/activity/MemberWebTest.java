package com.evreza.prinsnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.ui.hitiwebview.HitiWebView;
import com.evreza.utility.ZipUtility;

import standin.StubServer;

/**
 * The web view's jobs against the member server stand-in. Robolectric's WebView loads no page:
 * the test fetches each page and hands its request link to the WebViewClient, as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberWebTest
{
	private StubServer m_Server;

	@Before
	public void setUp() throws Exception
	{
		// Points the prinsnap.host system property at the loopback address, where StubServer
		// listens on port 8080.
		System.setProperty("prinsnap.host", "127.0.0.1");
		m_Server = new StubServer(8080);
	}

	@After
	public void tearDown()
	{
		// Stopping the server frees port 8080 for the next test's setUp.
		m_Server.Stop();
	}

	@Test
	public void firstLaunchRegistersAndLogsIn() throws Exception
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no login flag set, a first launch starts ActivityLoginSelect.
		Intent select = shadowOf(login).getNextStartedActivity();
		assertEquals(ActivityLoginSelect.class.getName(), select.getComponent().getClassName());
		Activity selectActivity = Robolectric.buildActivity(ActivityLoginSelect.class, select).setup().get();
		selectActivity.findViewById(R.id.btnRegister).performClick();
		// Feeds the select screen's result back to LoginActivity, just as the framework would on
		// return.
		shadowOf(login).receiveResult(select, shadowOf(selectActivity).getResultCode(), shadowOf(selectActivity).getResultIntent());

		HitiWebView web = login.findViewById(R.id.m_HitiWebView);
		// Fetches the page the login screen asked its web view to load.
		String strLoginForm = Fetch(shadowOf(web).getLastLoadedUrl(), null);
		// Posting the registration form returns the login form, whose action is used next.
		strLoginForm = Fetch(Find("action=\"([^\"]+)", strLoginForm), "name=Ann&email=ann%40x.test&password=pw1");
		String strLogin = Find("action=\"([^\"]+)", strLoginForm);
		// A wrong password (pw2) returns no UserLogin link, and the login flag stays 0.
		assertFalse(Fetch(strLogin, "email=ann%40x.test&password=pw2").contains("prinsnap://UserLogin"));
		assertEquals(0, login.getShareSetting(ManagerDefine.PRINSNAP_LOGIN_FLAG));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Find("href=\"(prinsnap://[^\"]+)", Fetch(strLogin, "email=ann%40x.test&password=pw1")));
		assertEquals(1, login.getShareSetting(ManagerDefine.PRINSNAP_LOGIN_FLAG));
		assertEquals(InfoActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// With the flag set, even create() alone sends a new LoginActivity straight to
		// ActivityCamera.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).create().get();
		assertEquals(ActivityCamera.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cloudAlbumPhotoDownloadsAndOpensInEditor() throws Exception
	{
		ActivityServerPhoto album = Robolectric.buildActivity(ActivityServerPhoto.class, new Intent().putExtra("Type", "N")).setup().get();
		HitiWebView web = album.findViewById(R.id.m_HitiWebView);
		String strRequest = Find("href=\"(prinsnap://[^\"]+)", Fetch(shadowOf(web).getLastLoadedUrl(), null));

		// A photo the server lacks
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, strRequest.replace(".png", "_gone.png"));
		Await(() -> !ShadowLog.getLogsForTag("DownloadFail").isEmpty());
		assertEquals(album.getString(R.string.WEB_DOWNLOAD_ERROR_GET_FILE), ShadowLog.getLogsForTag("DownloadFail").get(0).msg);

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, strRequest);
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
		// still returns it.
		Await(() -> shadowOf(album).peekNextStartedActivity() != null);
		Intent edit = shadowOf(album).getNextStartedActivity();
		assertEquals(ActivityEditPhoto.class.getName(), edit.getComponent().getClassName());
		assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.m_DownloadPhotoProgressBar)).getProgress());
		File photo = new File(edit.getStringExtra("ABSPicName"));
		assertTrue(photo.isAbsolute());
		// The editor receives an absolute path to the downloaded file, which decodes at 320 px
		// wide.
		assertEquals(320, BitmapFactory.decodeFile(photo.getPath()).getWidth());
	}

	@Test
	public void loginOnMemberScreenOpensFirstTab()
	{
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		HitiWebView web = member.findViewById(R.id.m_HitiWebView);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/member/verify/login?"));
		// The UserLogin link moves the view to the preferential page and stores a login flag of 1.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "prinsnap://UserLogin");
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/member/member/preferential?"));
		assertEquals(1, member.getShareSetting(ManagerDefine.PRINSNAP_LOGIN_FLAG));

		// A page that fails to connect hides the web view; the next tab shows it again.
		shadowOf(web).getWebViewClient().onReceivedError(web, -6, "connect", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, web.getVisibility());
		member.findViewById(R.id.imv_mem_2).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void stampPackInstallsAndBrokenZipFails() throws Exception
	{
		DownloadCenterActivity center = Robolectric.buildActivity(DownloadCenterActivity.class, new Intent().putExtra("HV", true)).setup().get();
		HitiWebView web = center.findViewById(R.id.m_HitiWebView);
		String strList = Fetch(shadowOf(web).getLastLoadedUrl(), null);
		// The regex picks the StartDownloadStamp link for spring.zip; Find unescapes &amp; so the
		// query string reaches the client intact.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Find("href=\"(prinsnap://StartDownloadStamp[^\"]+file=spring.zip[^\"]*)", strList));
		Await(() -> center.getString(R.string.INSTALL_PHOTO_SUCCESS).equals(LatestMessage()));
		// A successful install unpacks the pack under the external files folder, at
		// IMG_PRINGO/vborder/spring/thumb.
		assertTrue(new File(center.getExternalFilesDir(null), "IMG_PRINGO/vborder/spring/thumb").isDirectory());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Find("href=\"(prinsnap://StartDownloadStamp[^\"]+file=broken.zip[^\"]*)", strList));
		// broken.zip must end in this exact failure text rather than the success message.
		Await(() -> "Install Faild!".equals(LatestMessage()));
		assertEquals("Install Faild!", LatestMessage());

		// A zip that lists its files with no entries for their folders
		File folder = Files.createTempDirectory("zip").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "flat.zip"))))
		{
			// The zip holds one file entry and no folder entries, so UnpackZip must create
			// vborder/spring/thumb itself; the 3 written bytes must come out intact.
			zip.putNextEntry(new ZipEntry("vborder/spring/thumb/tba_7.png"));
			zip.write(new byte[] { 1, 2, 3 });
		}
		assertTrue(ZipUtility.UnpackZip(folder + "/out", folder + "/flat.zip"));
		assertEquals(3, new File(folder, "out/vborder/spring/thumb/tba_7.png").length());
	}

	private static String LatestMessage()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" when there is no dialog or no message, so the callers' equals checks never
		// see null.
		return dialog == null || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	private static String Fetch(String strUrl, String strForm) throws Exception
	{
		// Relative links resolve against the server base, and absolute links replace it.
		HttpURLConnection connection = (HttpURLConnection) new URL(new URL("http://127.0.0.1:8080"), strUrl).openConnection();
		if (strForm != null)
		{
			// setDoOutput switches HttpURLConnection from GET to POST, and the form becomes the
			// request body.
			connection.setDoOutput(true);
			connection.getOutputStream().write(strForm.getBytes(StandardCharsets.UTF_8));
		}
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String Find(String strRegex, String strPage)
	{
		Matcher matcher = Pattern.compile(strRegex).matcher(strPage);
		// The page is the assertion message, so a missed match shows what was actually returned.
		assertTrue(strPage, matcher.find());
		return matcher.group(1).replace("&amp;", "&");
	}

	/* Runs the main looper until the download's callbacks have come */
	private static void Await(BooleanSupplier done) throws InterruptedException
	{
		// Gives up after 250 × 20 ms, about 5 s, without failing; the caller's assertions report a
		// timeout.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
