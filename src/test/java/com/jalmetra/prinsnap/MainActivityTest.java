/*
 * Checks that the launcher screen plays the bundled intro clip. Once the clip ends, it stores the
 * display size in preferences and in Datamanager, opens login and finishes.
 */
package com.jalmetra.prinsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.widget.VideoView;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.activity.LoginActivity;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void IntroPlaysThenStoresScreenSizeAndOpensLogin()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.myVideo1));
		// The clip's URI ends with the raw resource id of the bundled video.
		assertTrue(video.getVideoURIString().endsWith("/" + R.raw.prinsnap));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// Simulates the clip playing to its end.
		video.getOnCompletionListener().onCompletion(null);

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Mode 0 is MODE_PRIVATE. The default of 0 would fail the check if the size had not been
		// stored.
		SharedPreferences pref = activity.getSharedPreferences(ManagerDefine.PRINSNAP, 0);
		assertEquals(dm.widthPixels, pref.getInt(ManagerDefine.PRINSNAP_SCREEN_WIDTH, 0));
		assertEquals(dm.heightPixels, pref.getInt(ManagerDefine.PRINSNAP_SCREEN_HEIGHT, 0));
		assertEquals(dm.widthPixels, Datamanager.getScerrenWidth());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The launcher finishes, so back from login does not return to it.
		assertTrue(activity.isFinishing());
	}
}
