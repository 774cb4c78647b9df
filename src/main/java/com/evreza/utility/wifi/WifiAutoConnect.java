/*
 * Connects to one access point in the background and waits for Wi-Fi to settle on it.
 * doInBackground asks a WifiConnect to connect. If that call returned true, it polls
 * ConnectivityManager every 3 seconds until one of these happens: the matching SSID is connected,
 * a counter runs out, 30 seconds pass, or another thread calls SetStop(true). onPostExecute turns
 * the outcome into ConnectionStop, ConnectionSuccess or ConnectionFail, which are empty here for a
 * subclass to override.
 */
package com.evreza.utility.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.evreza.utility.LogManager;

public class WifiAutoConnect extends AsyncTask <Void, Integer, Boolean>
{
	/**
	 * Each counter allows 10 polls and ends the wait on the 11th, while the timeout is counted in
	 * whole seconds from the moment the connect call returned.
	 */
	public static final int DISCONNECT_ENDURANCE = 10;
	public static final int CONNECTED_ENDURANCE = 10;
	public static final int TIMEOUT_ENDURANCE = 30;
	
	/**
	 * Volatile because SetStop runs on another thread while doInBackground reads this flag on the
	 * worker thread.
	 */
	private volatile boolean m_boStop = false;
	private Context m_Context = null;
	private String m_SSID = "";
	private String m_Password = "";
	private WifiConnect m_WifiConnect = null;
	
	private LogManager LOG = null;
	
	public WifiAutoConnect(Context context, String strSSID, String strPassword)
	{
		m_Context = context;
		GetResourceID (context);
		m_SSID = strSSID;
		m_Password = strPassword;
		
		// Level 0 turns off LogManager output, but the direct Log calls in onPostExecute still
		// print.
		LOG = new LogManager(0);
		
		WifiManager wifiManager = (WifiManager)m_Context.getSystemService(Context.WIFI_SERVICE);
		m_WifiConnect = new WifiConnect (context, wifiManager);
	}
	
	private void GetResourceID (Context context)
	{

	}
	
	public void SetStop (boolean boStop)
	{
		m_boStop = boStop;
	}
	
	@Override
    protected Boolean doInBackground(Void... unused) 
	{
		boolean boRet;
		int iDisconnectedCount = DISCONNECT_ENDURANCE;
		int iConnectedCount = CONNECTED_ENDURANCE;
		long lStart, lEnd;
		
		LOG.i("Auto Connect", m_SSID);
		// A null or empty password connects with no cipher, and any other password is passed with
		// the WEP type.
		if (m_Password == null || m_Password.length() == 0)
		{
			boRet = m_WifiConnect.Connect (m_SSID, null, WifiCipherType.WIFICIPHER_NOPASS);
		}
		else
		{
			boRet = m_WifiConnect.Connect (m_SSID, m_Password, WifiCipherType.WIFICIPHER_WEP);
		}
		
		lStart = System.currentTimeMillis();
		lEnd = System.currentTimeMillis();
		
		LOG.i("Wait Connect", m_SSID);
		if (m_Password == null)
		{
			LOG.i("Wait Connect", "m_Password=null");
		}
		else
		{
			LOG.i("Wait Connect", "m_Password=******");
		}

		// If the connect request returned false, the wait loop is skipped and false comes back at
		// once.
		if (boRet == true)
		{
			// Wait to connect network.
			while (m_boStop == false)
			{
				final ConnectivityManager connMgr = (ConnectivityManager)m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        final NetworkInfo mWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		        if (mWifi != null)
		        {
		        	WifiManager wifiManager = (WifiManager)m_Context.getSystemService(Context.WIFI_SERVICE);
		        	WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		        	LOG.i("mWifi.getState()", mWifi.getState().toString());
		            
		        	NetworkInfo.State NetworkInfoState = mWifi.getState();
		            if (NetworkInfoState == NetworkInfo.State.DISCONNECTED)
		            {
		            	iDisconnectedCount--;
		            	// The count starts at 10, so the 11th DISCONNECTED poll takes it to -1 and
		            	// ends in failure.
		            	if (iDisconnectedCount < 0)
		            	{
		            		LOG.i("No network", "WifiAutoConnect");
		            		boRet = false;
		            		break;
		            	}
		            }
		            else if (NetworkInfoState == NetworkInfo.State.CONNECTED)
		            {
		            	if ((wifiInfo.getSSID() != null) && (m_SSID != null))
		            	{
		            		LOG.i("Find network", wifiInfo.getSSID());
		            		LOG.i("Compare network", m_SSID);

							// Uses contains rather than equals, so an SSID reported inside double
							// quotes still matches.
							if (wifiInfo.getSSID().contains(m_SSID))
							{
								LOG.i("Get network", "WifiAutoConnect");
								boRet = true;
								break;
							}
							else
							{
			            		// Sometimes state of wifi is "connected" but not your AP.
			            		iConnectedCount--;
			            		// After 11 connected polls on another SSID, the task reports
			            		// success anyway.
			            		if (iConnectedCount < 0) {
									LOG.i("Get network due to user change", "WifiAutoConnect");
									boRet = true;
									break;
								}
			            	}
		            	}
		            }
		        }
		            
		            lEnd = System.currentTimeMillis();
		            // Whole seconds only, so with 3-second sleeps the timeout trips on the poll
		            // near 33 s, unless a counter has ended the loop first.
		            long lInterval = (lEnd - lStart) / 1000;
		            if (lInterval > TIMEOUT_ENDURANCE)
		            {
		            	LOG.i("No network due to time out", "WifiAutoConnect");
	            		boRet = false;
	            		break;
		            }

		            try 
		            {
						Thread.sleep(3000);
					}
		            catch (InterruptedException e) 
		            {
						e.printStackTrace();
					}
			}
		}
		
		return boRet;
	}
	
	@Override
	public void onProgressUpdate(Integer... unused) 
	{
		
	}
	
	@Override
	protected void onPostExecute(Boolean boResult) 
	{	
		Log.i ("onPostExecute", "WifiAutoConnect");
		// A stop request overrides the result, so a task stopped mid-wait never reports success or
		// failure.
		if (m_boStop)
		{
			ConnectionStop();
		}
		else
		{
			if (boResult)
			{
				ConnectionSuccess ();
			}
			else
			{
				ConnectionFail ();
			}
			Log.i ("onPostExecute", "WifiAutoConnect end");
		}
	}
	
	public void ConnectionSuccess ()
	{
		
	}
	
	public void ConnectionFail ()
	{
		
	}
	
	public void ConnectionStop ()
	{
		
	}
}
