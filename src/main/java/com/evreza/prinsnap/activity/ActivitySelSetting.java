/*
 * Acts as the settings menu. The print, about and other rows each open their own screen and finish
 * this one, so pressing back on that screen does not return here. The contact row stays on this
 * screen and opens a mail chooser. The mail has a fixed recipient and a subject from a string
 * resource, and its body holds the device and app details.
 */
package com.evreza.prinsnap.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;

public class ActivitySelSetting extends BaseActivity implements View.OnClickListener
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sel_setting);
		Datamanager.AddActivity(ManagerDefine.Name_ActivitySelSetting);

		this.findViewById(R.id.linearSettingPrint).setOnClickListener(this);
		this.findViewById(R.id.linearSettingAbout).setOnClickListener(this);
		this.findViewById(R.id.linearSettingOther).setOnClickListener(this);
		this.findViewById(R.id.linearSettingContact).setOnClickListener(this);
		this.findViewById(R.id.imvBack).setOnClickListener(this);

	}

	/**
	 * Only passes the result to the superclass; no request code is handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imvBack:
			vBackToActivity();
			break;
		case R.id.linearSettingPrint:
		{
			Intent intent = new Intent();
			intent.setClass(ActivitySelSetting.this, ActivityOtherPrintSetting.class);
			startActivity(intent);
			// Because this screen has finished, it is no longer on the back stack below the opened
			// screen.
			finish();
		}
			break;
		case R.id.linearSettingAbout:
		{
			Intent intent = new Intent();
			intent.setClass(ActivitySelSetting.this, ActivityAbout.class);
			startActivity(intent);
			finish();
		}
			break;
		case R.id.linearSettingOther:
		{
			Intent intent = new Intent();
			intent.setClass(ActivitySelSetting.this, ActivityOtherSetting.class);
			startActivity(intent);
			finish();
		}
			break;
		case R.id.linearSettingContact:
			sendMail("support@vendor.example", "");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a mailto URI and sends it with ACTION_SENDTO, so only mail apps should handle it.
	 * Uri.encode lets the spaces and newlines in the subject and body survive inside the query
	 * string.
	 */
	public void sendMail(String strEmail, String message)
	{
		// Build.VERSION.SDK holds the API level as a string.
		String strAndroidVersion = Build.VERSION.SDK;
		String strBRAND = Build.BRAND;
		String APPversionName = "";

		try
		{
			// If the package lookup fails, the version stays empty and the body shows nothing
			// after "APP Version:".
			APPversionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		// Append device and app details to the mail body
		message += "\n\n" + "Device:" + "Android" + "\n" + "SDK Version:" + strAndroidVersion + "\n" + "BRAND:"
				+ strBRAND + "\n" + "APP Version:" + APPversionName;

		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		Uri uri = Uri.parse("mailto:" + strEmail + "?subject=" + Uri.encode(getString(R.string.mail_title)) + "&body="
				+ Uri.encode(message));
		emailIntent.setData(uri);
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

}
