/*
 * Robolectric tests of the settings menu, the other-settings screen and back navigation between
 * them. Each screen reads the Datamanager activity stack to decide where it came from. setUp
 * resets that stack so only the camera is on it, and the tests push the menu's name before they
 * open a screen that was reached from the menu. The start helper builds and shows a screen, and
 * next reports which screen was opened after it. assertStored opens a fresh screen and restores
 * the three stores to check which choices were kept.
 */
package com.evreza.prinsnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.trace.GlobalVariable_OtherSetting;
import com.evreza.trace.GlobalVariable_PrinterInfo;
import com.evreza.trace.GlobalVariable_UploadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings menu, the other-settings screen (stored by confirm only) and back navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * Runs before each test. A test may also call it by hand partway through to reset the stack.
	 */
	@Before
	public void setUp()
	{
		// As the camera screen leaves it on resume.
		Datamanager.ClearAllActivity();
		Datamanager.AddActivity(ManagerDefine.Name_ActivityCamera);
	}

	private static <T extends Activity> T start(Class<T> cls)
	{
		// setup() drives the activity through create, start and resume, so click listeners are
		// wired before the test touches any view.
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static String next(Activity activity)
	{
		// Takes the intent off the shadow's queue of started activities. It returns null when
		// nothing was started, and then next returns null too.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void menuRowsOpenTheirScreensAndBackReturns()
	{
		// rows and screens are paired by index. A fresh menu is built for each row because every
		// click finishes the menu.
		int[] rows = { R.id.linearSettingPrint, R.id.linearSettingAbout, R.id.linearSettingOther };
		Class<?>[] screens = { ActivityOtherPrintSetting.class, ActivityAbout.class, ActivityOtherSetting.class };
		for (int i = 0; i < rows.length; i++)
		{
			ActivitySelSetting menu = start(ActivitySelSetting.class);
			menu.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(menu));
			assertTrue(menu.isFinishing());
		}

		// Contact opens a mail composer to the support address with the device details.
		ActivitySelSetting menu = start(ActivitySelSetting.class);
		menu.findViewById(R.id.linearSettingContact).performClick();
		// The intent that was started carries the mail intent in EXTRA_INTENT, so the test reads
		// it from there.
		Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getData().toString().startsWith("mailto:support@"));
		assertTrue(mail.getData().getSchemeSpecificPart().contains("APP Version:1.0"));

		// About opened from the menu opened from the camera: its back opens the menu again; the
		// menu's back key only finishes, landing on the camera below.
		setUp();
		// Puts the menu above the camera, so About treats the menu as its parent.
		Datamanager.AddActivity(ManagerDefine.Name_ActivitySelSetting);
		ActivityAbout about = start(ActivityAbout.class);
		about.findViewById(R.id.imvBack).performClick();
		assertEquals(ActivitySelSetting.class.getName(), next(about));
		menu = start(ActivitySelSetting.class);
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A null result means the back key started nothing new.
		assertNull(next(menu));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void confirmStoresEachChoiceAndBackDropsThem()
	{
		// With the menu on the stack, both confirm and back return to the menu.
		Datamanager.AddActivity(ManagerDefine.Name_ActivitySelSetting);
		ActivityOtherSetting screen = start(ActivityOtherSetting.class);
		// A fresh store starts with backup off and the wifi, gold-or-silver and push flags on.
		assertFalse(screen.m_bauto);
		assertTrue(screen.m_bwifi && screen.m_bgoldsilver && screen.m_bpush);

		// Each click flips one flag: backup turns on, and wifi-only, gold-or-silver and push turn
		// off.
		for (int id : new int[] { R.id.linear_Auto_Backup, R.id.linear_wifi_other, R.id.linear_gold, R.id.linear_push })
			screen.findViewById(id).performClick();
		// The gold icon switches to po_on as soon as its row is clicked, before any confirm.
		assertEquals(R.drawable.po_on, shadowOf(screen.imv_gold.getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.linear_confirm).performClick();
		assertEquals(ActivitySelSetting.class.getName(), next(screen));
		assertStored();

		// Back drops what was toggled.
		Datamanager.AddActivity(ManagerDefine.Name_ActivitySelSetting);
		screen = start(ActivityOtherSetting.class);
		// This round flips the opposite rows. Because back is used instead of confirm, none of
		// these changes may reach the stores.
		for (int id : new int[] { R.id.linear_Auto_Backup, R.id.linear_wifi, R.id.linear_silver, R.id.linear_push })
			screen.findViewById(id).performClick();
		screen.findViewById(R.id.imvBack).performClick();
		assertEquals(ActivitySelSetting.class.getName(), next(screen));
		assertStored();
	}

	/** A new screen and the stores show the confirmed choices: backup on, any network, gold, no push. */
	private void assertStored()
	{
		ActivityOtherSetting screen = start(ActivityOtherSetting.class);
		assertTrue(screen.m_bauto && !screen.m_bwifi && !screen.m_bgoldsilver && !screen.m_bpush);

		Context context = RuntimeEnvironment.getApplication();
		GlobalVariable_UploadInfo upload = new GlobalVariable_UploadInfo(context);
		upload.RestoreGlobalVariable();
		// Upload 1, method 1, mask colour 1 and GCM 0 are the stored forms of backup on, any
		// network, gold and push off.
		assertEquals(1, upload.GetUpload());
		assertEquals(1, upload.GetUploadMethod());
		GlobalVariable_PrinterInfo printer = new GlobalVariable_PrinterInfo(context);
		printer.RestoreGlobalVariable();
		assertEquals(1, printer.GetMaskColor());
		GlobalVariable_OtherSetting other = new GlobalVariable_OtherSetting(context);
		other.RestoreGlobalVariable();
		assertEquals(0, other.GetApplyGCM());
	}
}
