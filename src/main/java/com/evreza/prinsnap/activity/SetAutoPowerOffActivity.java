/*
 * Lets the user pick a printer auto power off time and sends it to the printer. Tapping a row
 * stores its index and redraws the list so the check follows the choice. Apply shows a wait dialog
 * and starts a HitiPPR_SetAutoPowerOff thread with the chosen seconds. The result comes back on
 * the main thread in AutoPowerOffHandler, which closes the dialog and shows success or the error
 * text.
 */
package com.evreza.prinsnap.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evreza.prinsnap.R;
import com.evreza.printerprotocol.MSGHandler;
import com.evreza.printerprotocol.request.HitiPPR_SetAutoPowerOff;
import com.evreza.printerprotocol.utility.PrintingPhotoUtility;

/**
 * Lists the auto power off times with a check on the chosen one; Apply sets it on the printer.
 */
public class SetAutoPowerOffActivity extends Activity
{
	/** The times, in seconds (0 = off), that the printer settings screen names. */
	static final int[] AUTO_POWER_OFF_SECONDS = { 30, 60, 120, 180, 1200, 3600, 0 };

	ListView m_AutoPowerOffListView = null;
	AlertDialog m_AutoPowerOffHintDialog = null;
	/**
	 * Index into AUTO_POWER_OFF_SECONDS; -1 until a row is tapped, which makes Apply do nothing.
	 */
	int m_iChosen = -1;

	/**
	 * A new request is made on each Apply, since a thread can only be started once.
	 */
	HitiPPR_SetAutoPowerOff m_HitiPPR_SetAutoPowerOff = null;
	AutoPowerOffHandler m_AutoPowerOffHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_auto_power_off);

		findViewById(R.id.m_BackButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.m_ApplyToPrinterButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onApplyToPrinterButtonClicked();
			}
		});

		m_AutoPowerOffListView = (ListView) findViewById(R.id.m_AutoPowerOffListView);
		m_AutoPowerOffListView.setAdapter(new AutoPowerOffAdapter());
		m_AutoPowerOffListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter lists the array in order, so the row position is also the array
				// index.
				m_iChosen = position;
				((BaseAdapter) m_AutoPowerOffListView.getAdapter()).notifyDataSetChanged();
			}
		});

		m_AutoPowerOffHandler = new AutoPowerOffHandler();
	}

	public void onApplyToPrinterButtonClicked()
	{
		// Without a choice nothing is sent and no dialog appears.
		if (m_iChosen < 0)
			return;

		// The dialog is built on the first Apply and reused after that.
		if (m_AutoPowerOffHintDialog == null)
		{
			View view = getLayoutInflater().inflate(R.layout.dialog_auto_power_off, null);
			((ProgressBar) view.findViewById(R.id.m_AutoPowerOffProgressBar)).setIndeterminate(true);
			((TextView) view.findViewById(R.id.m_AutoPowerOffMSGTextView)).setText("\n" + getString(R.string.PLEASE_WAIT) + "\n");
			m_AutoPowerOffHintDialog = new AlertDialog.Builder(this).setTitle(R.string.SETTING_DATA_TO_PRINTER).setView(view).create();
			// Not cancelable, so it stays up until the handler dismisses it on the printer's
			// reply.
			m_AutoPowerOffHintDialog.setCancelable(false);
		}
		m_AutoPowerOffHintDialog.show();

		m_HitiPPR_SetAutoPowerOff = new HitiPPR_SetAutoPowerOff(this, PrintingPhotoUtility.PRINTER_IP, PrintingPhotoUtility.PRINTER_PORT, m_AutoPowerOffHandler);
		// For example, the fifth row (position 4) sends 1200 seconds.
		m_HitiPPR_SetAutoPowerOff.SetAutoPowerOffSeconds(AUTO_POWER_OFF_SECONDS[m_iChosen]);
		m_HitiPPR_SetAutoPowerOff.start();
	}

	/** The same names as ActivityOtherPrintSetting.GetAutoPowerOff. */
	String GetAutoPowerOffName(int iSeconds)
	{
		// Examples: 0 gives " Off"-style text, 30 gives " 30" with SECS, 60 gives " 1" with MIN,
		// and 1200 gives " 20" with MINS through integer division by 60.
		if (iSeconds == 0)
			return " " + getString(R.string.OFF);
		if (iSeconds < 60)
			return " " + iSeconds + " " + getString(R.string.SECS);
		return " " + iSeconds / 60 + " " + getString(iSeconds == 60 ? R.string.MIN : R.string.MINS);
	}

	public void ShowAlertDialog(String strMessage, String strTitle)
	{
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_info_details).setTitle(strTitle).setMessage(strMessage)
				.setPositiveButton(getString(R.string.OK), null).show();
	}

	class AutoPowerOffAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return AUTO_POWER_OFF_SECONDS.length;
		}

		public Object getItem(int position)
		{
			return AUTO_POWER_OFF_SECONDS[position];
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row view is reused; only a missing one is inflated.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.item_auto_power_off, parent, false);
			((TextView) convertView.findViewById(R.id.txtAutoPowerOffName)).setText(GetAutoPowerOffName(AUTO_POWER_OFF_SECONDS[position]));
			// INVISIBLE rather than GONE keeps the check's space, so the names stay aligned.
			convertView.findViewById(R.id.CheckView).setVisibility(position == m_iChosen ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}

	class AutoPowerOffHandler extends MSGHandler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Every reply closes the wait dialog, whether it reports success or failure.
			m_AutoPowerOffHintDialog.dismiss();
			// 329 is the request's success code; any other code, such as 330 or a 312 timeout,
			// carries its text under "MSG".
			if (msg.what == 329)
				ShowAlertDialog(getString(R.string.SET_AUTO_POWER_SUCCESS), getString(R.string.AUTO_POWER_OFF));
			else
				ShowAlertDialog(msg.getData().getString("MSG"), getString(R.string.ERROR));
		}
	}
}
