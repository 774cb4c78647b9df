/*
 * Lets the user set four preferences: automatic backup on or off, upload over Wi-Fi or another
 * network, silver or gold print colour, and push notifications on or off. onCreate loads the
 * stored shared settings into four boolean fields, and setView draws each one as an on or off
 * image. Clicks change only those fields and redraw, so nothing is stored until confirm runs
 * SaveSetting and then leaves. Leaving through the back image drops any changes. SaveSetting
 * writes each choice twice, once to the shared settings and once to one of three global-variable
 * objects.
 */
package com.evreza.prinsnap.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.trace.GlobalVariable_OtherSetting;
import com.evreza.trace.GlobalVariable_PrinterInfo;
import com.evreza.trace.GlobalVariable_UploadInfo;

public class ActivityOtherSetting extends BaseActivity implements View.OnClickListener
{
	/**
	 * The three global-variable objects are created in onCreate and used only by SaveSetting,
	 * which restores each one before setting its values and saves it afterwards.
	 */
	private GlobalVariable_UploadInfo m_GVUploadInfo = null;
	private GlobalVariable_PrinterInfo m_GVPrinterInfo = null;
	private GlobalVariable_OtherSetting m_GVOtherSetting = null;

	public ImageView imv_auto_back = null, imv_wifi = null, imv_wifi_other = null, imv_silver = null,
	imv_gold = null, imv_push = null;

	/**
	 * These starting values are always overwritten from the stored settings in onCreate before the
	 * first draw.
	 */
	public boolean m_bauto = false, m_bwifi = true, m_bgoldsilver = true, m_bpush = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Datamanager.AddActivity(ManagerDefine.Name_ActivityOtherSetting);
		setContentView(R.layout.activity_sel_setting3);

		this.findViewById(R.id.imvBack).setOnClickListener(this);
		this.findViewById(R.id.linear_Auto_Backup).setOnClickListener(this);
		this.findViewById(R.id.linear_wifi).setOnClickListener(this);
		this.findViewById(R.id.linear_wifi_other).setOnClickListener(this);
		this.findViewById(R.id.linear_silver).setOnClickListener(this);
		this.findViewById(R.id.linear_gold).setOnClickListener(this);
		this.findViewById(R.id.linear_push).setOnClickListener(this);
		this.findViewById(R.id.linear_confirm).setOnClickListener(this);

		imv_auto_back = (ImageView) findViewById(R.id.imv_auto_back);
		imv_wifi = (ImageView) findViewById(R.id.imv_wifi);
		imv_wifi_other = (ImageView) findViewById(R.id.imv_wifi_other);
		imv_silver = (ImageView) findViewById(R.id.imv_silver);
		imv_gold = (ImageView) findViewById(R.id.imv_gold);
		imv_push = (ImageView) findViewById(R.id.imv_push);

		m_GVUploadInfo = new GlobalVariable_UploadInfo(this);
		m_GVPrinterInfo = new GlobalVariable_PrinterInfo(this);
		m_GVOtherSetting = new GlobalVariable_OtherSetting(this);

		// Backup is on only when the stored value is exactly 1; any other value turns it off.
		if (1 == getShareSetting(ManagerDefine.PRINSNAP_SET_BACKUP))
			m_bauto = true;
		else
			m_bauto = false;

		// A stored 1 selects the "other" upload network instead of Wi-Fi only
		if (1 == getShareSetting(ManagerDefine.PRINSNAP_SET_WIFI))
			m_bwifi = false;
		else
			m_bwifi = true;

		// A stored 1 selects gold, anything else silver
		if (1 == getShareSetting(ManagerDefine.PRINSNAP_SET_PRINTCOLOR))
			m_bgoldsilver = false;
		else
			m_bgoldsilver = true;

		// Unlike the other reads, this one passes 1 as a second argument, and only a result of 1
		// turns push on.
		if (1 == getShareSetting(ManagerDefine.PRINSNAP_SET_PUSH, 1))
			m_bpush = true;
		else
			m_bpush = false;
		
		setView();
	}

	/**
	 * Draws po_on for a chosen option and po_on2 for one not chosen; the Wi-Fi pair and the colour
	 * pair are exclusive, so exactly one image in each pair shows po_on.
	 */
	public void setView()
	{
		if (m_bauto)
			imv_auto_back.setImageResource(R.drawable.po_on);
		else
			imv_auto_back.setImageResource(R.drawable.po_on2);

		if (m_bwifi)
		{
			imv_wifi.setImageResource(R.drawable.po_on);
			imv_wifi_other.setImageResource(R.drawable.po_on2);
		}
		else
		{
			imv_wifi.setImageResource(R.drawable.po_on2);
			imv_wifi_other.setImageResource(R.drawable.po_on);
		}

		if (m_bgoldsilver)
		{
			imv_silver.setImageResource(R.drawable.po_on);
			imv_gold.setImageResource(R.drawable.po_on2);
		}
		else
		{
			imv_silver.setImageResource(R.drawable.po_on2);
			imv_gold.setImageResource(R.drawable.po_on);
		}

		if (m_bpush)
			imv_push.setImageResource(R.drawable.po_on);
		else
			imv_push.setImageResource(R.drawable.po_on2);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imvBack:
			vBackToActivity();
			break;
		case R.id.linear_silver:
			m_bgoldsilver = true;
			setView();
			break;
		case R.id.linear_gold:
			m_bgoldsilver = false;
			setView();
			break;
		case R.id.linear_Auto_Backup:
			// Backup and push toggle on each tap, while the Wi-Fi and colour rows set a fixed side
			// of their pair.
			m_bauto = !m_bauto;
			setView();
			break;
		case R.id.linear_wifi:
			m_bwifi = true;
			setView();
			break;
		case R.id.linear_wifi_other:
			m_bwifi = false;
			setView();
			break;
		case R.id.linear_push:
			m_bpush = !m_bpush;
			setView();
			break;
		case R.id.linear_confirm:
			// Saving happens only here, before going back; the back image returns without saving.
			SaveSetting();
			vBackToActivity();
			break;
		default:
			break;
		}

	}

	public void SaveSetting()
	{
		// The same order of restore, setters, then SaveGlobalVariableForever is used for each of
		// the three objects.
		m_GVUploadInfo.RestoreGlobalVariable();

		if (m_bauto)
		{
			SetShareSetting(ManagerDefine.PRINSNAP_SET_BACKUP, 1);
			m_GVUploadInfo.SetUpload(1);
		}
		else
		{
			SetShareSetting(ManagerDefine.PRINSNAP_SET_BACKUP, 0);
			m_GVUploadInfo.SetUpload(0);
		}

		if (m_bwifi)
		{
			// The stored value is reversed from the flag: Wi-Fi only stores 0 and the other
			// network stores 1.
			SetShareSetting(ManagerDefine.PRINSNAP_SET_WIFI, 0);
			m_GVUploadInfo.SetUploadMethod(0);
		}
		else
		{
			SetShareSetting(ManagerDefine.PRINSNAP_SET_WIFI, 1);
			m_GVUploadInfo.SetUploadMethod(1);
		}
		m_GVUploadInfo.SaveGlobalVariableForever();

		m_GVPrinterInfo.RestoreGlobalVariable();
		if (m_bgoldsilver)
		{
			// Silver stores 0 and gold stores 1, matching how onCreate reads the setting back.
			SetShareSetting(ManagerDefine.PRINSNAP_SET_PRINTCOLOR, 0);
			m_GVPrinterInfo.SetMaskColor(0);
		}
		else
		{
			SetShareSetting(ManagerDefine.PRINSNAP_SET_PRINTCOLOR, 1);
			m_GVPrinterInfo.SetMaskColor(1);
		}
		m_GVPrinterInfo.SaveGlobalVariableForever();

		m_GVOtherSetting.RestoreGlobalVariable();
		if (m_bpush)
		{
			SetShareSetting(ManagerDefine.PRINSNAP_SET_PUSH, 1);
			m_GVOtherSetting.SetApplyGCM(1);
		}
		else
		{
			SetShareSetting(ManagerDefine.PRINSNAP_SET_PUSH, 0);
			m_GVOtherSetting.SetApplyGCM(0);
		}
		m_GVOtherSetting.SaveGlobalVariableForever();
	}
}
