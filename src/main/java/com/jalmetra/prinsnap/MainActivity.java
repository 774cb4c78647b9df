/*
 * Plays a bundled raw video with its media controller hidden, then, when playback ends, records
 * the display size and moves to the login screen. onCreate sets the layout, calls
 * HitiPatch.Patch001, points the video view at the resource, starts it and registers this activity
 * as the completion listener. onCompletion does the hand-off: it stores width and height both
 * through Datamanager and in private shared preferences, launches LoginActivity and finishes, so
 * this screen is closed.
 */
package com.jalmetra.prinsnap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;

import com.evreza.patch.HitiPatch;
import com.evreza.prinsnap.R;
import com.evreza.prinsnap.activity.LoginActivity;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.prinsnap.common.MyVideo;

public class MainActivity extends Activity implements MediaPlayer.OnCompletionListener
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		HitiPatch.Patch001(this);
		MyVideo videoView = (MyVideo) findViewById(R.id.myVideo1);
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.prinsnap);
		videoView.setVideoURI(uri);

		// 设置视频控制器
		MediaController mc = new MediaController(this);

		mc.setVisibility(View.INVISIBLE);

		videoView.setMediaController(mc);

		// 让VideoView获取焦点
		videoView.requestFocus();

		// 开始播放视频
		videoView.start();

		//添加监听事件
		videoView.setOnCompletionListener(this);
	}

	/**
	 * Private overload taking a class; the call inside resolves to the framework's Intent version,
	 * not back to itself.
	 */
	private void startActivity(Class<?> cls) //function for launching another activity : cls -> Name of activity
	{
		Intent intent = new Intent(this, cls);
		this.startActivity(intent); //launch specific activity
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
//Get Screen Resolution
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Log.i("WH  DisplayMetrics(111)", "screenWidth=" + screenWidth + "; screenHeight=" + screenHeight);
		Datamanager.setWHinfo(screenWidth, screenHeight);
		SetShareSetting(ManagerDefine.PRINSNAP_SCREEN_WIDTH, screenWidth);
		SetShareSetting(ManagerDefine.PRINSNAP_SCREEN_HEIGHT, screenHeight);

		startActivity(LoginActivity.class); //login screen
		finish(); //close current activity
	}

	/**
	 * Description    : to set share settings
	 * Input             : Tag, iValue
	 */
	public void SetShareSetting(String Tag, int iValue)
	{
		// Each call opens the same preference file and writes one int, so the two calls in
		// onCompletion make two separate commits.
		SharedPreferences pref01 = getSharedPreferences(ManagerDefine.PRINSNAP,
		                                                MODE_PRIVATE);
		SharedPreferences.Editor edit = pref01.edit();
		edit.putInt(Tag, iValue);
		// commit writes synchronously and returns whether it succeeded, so the values are stored
		// before LoginActivity starts.
		edit.commit();
	}

}
