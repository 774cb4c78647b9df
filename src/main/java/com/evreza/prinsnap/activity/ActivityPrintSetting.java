/*
 * Collects print options for a picture handed in by the launching intent: silver or gold colour, a
 * count from 1 to 5, and a flash toggle. onCreate reads the picture paths and HVFlag from the
 * intent extras, and the colour and backup values from the shared settings, then SetView
 * highlights the current choices. Taps change the fields and redraw. Next passes the paths and the
 * choices on to ActivityPrint, and when that returns this screen finishes too. The colour chosen
 * here is sent on but is never written back to the shared settings.
 */
package com.evreza.prinsnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;
import com.jalmetra.prinsnap.WifiAdmin;

public class ActivityPrintSetting extends BaseActivity implements View.OnClickListener
{
	/**
	 * Matched in onActivityResult to tell when the print screen has returned.
	 */
	private final static int REQUEST_ACTIVITY_PRINT = 101;

	public TextView tvBackup = null;
	public ImageView imvprints1 = null;
	public LinearLayout linear_silver = null, linear_gold = null, linear_1 = null,
	linear_2 = null, linear_3 = null, linear_4 = null, linear_5 = null;

	public Button btnCancel = null, btnNext = null;
	public String m_strPicPath = "", m_strPicPathGold = "";
	/**
	 * A colour of 0 means silver and 1 means gold; the count selects which of the five rows is
	 * highlighted.
	 */
	public int m_iPrintColor = 0, m_iPrintCount = 1;
	private boolean m_bHVFlag = true;

	public int m_iAutoUpload = 0;
	public boolean m_bFlash = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Datamanager.AddActivity(ManagerDefine.Name_ActivityPrintSetting);

		setContentView(R.layout.activity_print_setting);
		this.findViewById(R.id.imvBack).setOnClickListener(this);
		tvBackup = (TextView) findViewById(R.id.tvBackup);
		linear_silver = (LinearLayout) findViewById(R.id.linear_silver);
		linear_gold = (LinearLayout) findViewById(R.id.linear_gold);
		imvprints1 = (ImageView) findViewById(R.id.imvprints1);
		linear_1 = (LinearLayout) findViewById(R.id.linear_1);
		linear_2 = (LinearLayout) findViewById(R.id.linear_2);
		linear_3 = (LinearLayout) findViewById(R.id.linear_3);
		linear_4 = (LinearLayout) findViewById(R.id.linear_4);
		linear_5 = (LinearLayout) findViewById(R.id.linear_5);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnNext = (Button) findViewById(R.id.btnNext);

		linear_silver.setOnClickListener(this);
		linear_gold.setOnClickListener(this);
		imvprints1.setOnClickListener(this);
		linear_1.setOnClickListener(this);
		linear_2.setOnClickListener(this);
		linear_3.setOnClickListener(this);
		linear_4.setOnClickListener(this);
		linear_5.setOnClickListener(this);

		btnCancel.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		// The launching intent must carry extras, because getExtras() returns null without them; a
		// missing path key gives a null string.
		m_strPicPath = getIntent().getExtras().getString("PicPath");
		m_strPicPathGold = getIntent().getExtras().getString("GoldPicPath");
		m_iPrintColor = getShareSetting(ManagerDefine.PRINSNAP_SET_PRINTCOLOR);
		m_iAutoUpload = getShareSetting(ManagerDefine.PRINSNAP_SET_BACKUP);
		// Bundle.getBoolean returns false when the key is absent.
		m_bHVFlag = getIntent().getExtras().getBoolean("HVFlag");

		SetView();

		WifiAdmin myWifiAdmin = new WifiAdmin(this);
		myWifiAdmin.getSSID();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// Runs whatever the result code is, so returning from printing always closes this screen
		// as well.
		case REQUEST_ACTIVITY_PRINT:
			onBackPressed();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	public void SetView()
	{
		// Any colour other than 1, such as 0 or an unset value, highlights silver.
		if (1 == m_iPrintColor)
		{
			linear_gold.setBackgroundResource(R.color.pink);
			linear_silver.setBackgroundResource(R.color.white);
		}
		else
		{
			linear_gold.setBackgroundResource(R.color.white);
			linear_silver.setBackgroundResource(R.color.pink);
		}

		// The backup label is cleared only when auto upload is off; otherwise it keeps the text
		// from the layout.
		if (m_iAutoUpload == 0)
		{
			tvBackup.setText("");
		}

		if (m_bFlash)
		{
			imvprints1.setImageResource(R.drawable.on);
		}
		else
		{
			imvprints1.setImageResource(R.drawable.off);
		}

		// All five rows are reset to white first, so only the selected count is pink; a count
		// outside 1 to 5 would leave no row highlighted.
		linear_1.setBackgroundResource(R.color.white);
		linear_2.setBackgroundResource(R.color.white);
		linear_3.setBackgroundResource(R.color.white);
		linear_4.setBackgroundResource(R.color.white);
		linear_5.setBackgroundResource(R.color.white);
		if (1 == m_iPrintCount)
		{
			linear_1.setBackgroundResource(R.color.pink);
		}
		else if (2 == m_iPrintCount)
		{
			linear_2.setBackgroundResource(R.color.pink);
		}
		else if (3 == m_iPrintCount)
		{
			linear_3.setBackgroundResource(R.color.pink);
		}
		else if (4 == m_iPrintCount)
		{
			linear_4.setBackgroundResource(R.color.pink);
		}
		else if (5 == m_iPrintCount)
		{
			linear_5.setBackgroundResource(R.color.pink);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imvBack:
			// Unlike Cancel, the back image also calls Datamanager.eraseNowActivity() before
			// finishing.
			Datamanager.eraseNowActivity();
			finish();
			break;
		case R.id.linear_silver:
			m_iPrintColor = 0;
			SetView();
			break;
		case R.id.linear_gold:
			m_iPrintColor = 1;
			SetView();
			break;
		case R.id.imvprints1:
			m_bFlash = !m_bFlash;
			SetView();
			break;
		case R.id.linear_1:
			m_iPrintCount = 1;
			SetView();
			break;
		case R.id.linear_2:
			m_iPrintCount = 2;
			SetView();
			break;
		case R.id.linear_3:
			m_iPrintCount = 3;
			SetView();
			break;
		case R.id.linear_4:
			m_iPrintCount = 4;
			SetView();
			break;
		case R.id.linear_5:
			m_iPrintCount = 5;
			SetView();
			break;
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnNext:
			// Nothing happens when the connectivity check fails, and the user stays on this
			// screen.
			if (CheckConnectivityManager())
			{
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("PicPath", m_strPicPath);
				b.putString("GoldPicPath", m_strPicPathGold);
				b.putInt("color", m_iPrintColor);
				b.putInt("count", m_iPrintCount);
				b.putBoolean("flash", m_bFlash);
				// These keys and value types are what ActivityPrint receives; for example, gold
				// with three prints gives color=1 and count=3.
				b.putBoolean("HVFlag", m_bHVFlag);

				intent.putExtras(b);
				intent.setClass(ActivityPrintSetting.this, ActivityPrint.class);
				startActivityForResult(intent, REQUEST_ACTIVITY_PRINT);
			}
			break;
		default:
			break;
		}

	}

}
