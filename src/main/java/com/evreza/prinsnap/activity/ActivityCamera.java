/*
 * Runs a filtered camera screen. CameraLoader opens a camera for GPUImage, which renders the
 * preview through the chosen filter. A frame bitmap, a darkening layer and a location/weather
 * overlay sit on the frame view m_linear_grid_show9. onResume opens the camera and starts
 * RunFixView, whose SET_VIEW_FRAM message is handled in onDataRecovery; that step sizes the layout
 * and applies the selections m_iSelpic, m_iSelFram and m_iSelgps, which are kept in step with
 * Datamanager. A tap, the focus key or the capture button sets m_bTakePic and shoots at once or
 * after a MSG_GETPIC countdown; takePicture saves the shot and opens the edit screen. Orientation
 * is judged throughout by comparing the frame view's width and height.
 */
package com.evreza.prinsnap.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evreza.AppInfo.AppInfo;
import com.evreza.gcm.GCMUtility;
import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.GridImageAdapter;
import com.evreza.prinsnap.common.HorizontalScrollListView;
import com.evreza.prinsnap.common.LocationView;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.prinsnap.common.RefreshViewInfo;
import com.evreza.prinsnap.common.WeatherInfo;
import com.jalmetra.prinsnap.SingleMediaScanner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;
import jp.co.cyberagent.android.gpuimage.sample.utils.CameraHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click, seek bar, location, GPUImage response and touch listener for
 * its own views. The inner CameraLoader owns the open Camera and writes the chosen picture size
 * and flash type back into this object's fields.
 */
public class ActivityCamera extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		LocationListener,GPUImage.ResponseListener,View.OnTouchListener
{
    private GCMUtility m_GCMUtility = null;
	/**
	 * Category codes for the filter bar, held in m_iFilterType. checkScroll steps between them
	 * with ++ and --, so Filter, Frame and GPS must stay 0, 1 and 2 in that order.
	 * InitFilter_Bar_Content and onDataRecovery compare the same field against ManagerDefine's
	 * codes instead, so both sets have to agree.
	 */
	public static int TYPE_Filter=0;
	public static int TYPE_Frame=1;
	public static int TYPE_GPS=2;
	
	public ImageView m_img_switch_camera= null;
	
	public ImageView m_imv_capture= null;
	public ImageView m_imv_filter= null;
	public ImageView m_imv_lib= null;
	public ImageView m_imv_member= null;
	public ImageView m_imv_set= null;
	
	public LinearLayout m_bar= null;
	
	public ImageView m_img_switch_light= null;
	public ImageView m_img_switch_time= null;
	public ImageView m_img_switch_grid= null;
	
	public LinearLayout m_linear_BK= null;
	
	public LinearLayout m_linear_light= null;
	public ImageView m_img_switch_light_s0= null;
	public ImageView m_img_switch_light_s1= null;
	public ImageView m_img_switch_light_s2= null;
	public ImageView m_img_switch_light_s3= null;
	
	/**
	 * True while the flash menu m_linear_light is open. Opening the flash, timer or grid menu
	 * closes the other two, so after any click at most one of the three show flags is set.
	 */
	public boolean m_bLightShow= false;
	/**
	 * Flash choice as applied in SetLightType: 0 on, 1 off, 2 auto, 3 torch. setUpCamera
	 * overwrites it each time a camera opens, with 1 for a front camera and 2 for a back one.
	 */
	public int m_iLightType= 2;
	
	public LinearLayout m_linear_grid= null;
	public ImageView m_img_switch_grid_9= null;
	public ImageView m_img_switch_grid_4= null;
	public ImageView m_img_switch_grid_0= null;
	public RelativeLayout m_R4= null;
	public RelativeLayout m_R9= null;
	public boolean m_bGridShow= false;
	/**
	 * Grid choice for SetGridType: 0 no guides, 1 the m_R4 guides, 2 the m_R9 guides.
	 */
	public int m_iGridType= 0;
	
	public LinearLayout m_linear_time= null;
	public ImageView m_img_switch_time_0= null;
	public ImageView m_img_switch_time_2= null;
	public ImageView m_img_switch_time_5= null;
	public ImageView m_img_switch_time_10= null;
	public TextView m_tvDelayTime= null;
	
	public boolean m_bTimeShow= false;
	/**
	 * Self-timer delay in seconds, one of 0, 2, 5 or 10 from the timer menu. 0 means capture at
	 * once; any larger value starts RunCapPic.
	 */
	public int m_iTimeType= 0;
	
	private CameraLoader mCamera;
	private CameraHelper mCameraHelper;
	private GPUImage mGPUImage;
	
	/**
	 * Seconds left in a countdown. RunCapPic sets it to m_iTimeType and each MSG_GETPIC lowers it
	 * by one; the shot is taken when it reaches 0.
	 */
	public int m_iCountDown=0;
	/**
	 * Loop flag for the countdown thread, which clears it itself once its ticks are sent.
	 */
	public boolean m_bRun=false;
	
	private GPUImageFilter mFilter;
	
	public LinearLayout m_linear_grid_bk= null;
	/**
	 * True while the filter bar m_linear_grid_bk is shown in place of the bottom bar m_bar.
	 * onResume, imvDownLoad and vClearAllSetting close the bar and clear it.
	 */
	public boolean m_bFilter= false;
	public ImageView m_imv_filter_sel= null;
	public ImageView m_imv_border= null;
	public ImageView m_imv_gps= null;
	
	public LinearLayout m_linearPhotobtn= null;
    
	/**
	 * Category shown in the filter bar, one of the TYPE_ codes; -1 until the bar is first opened.
	 */
	public int m_iFilterType= -1;
	
	public SeekBar m_SeekBar= null;
	
	public LinearLayout m_lg= null;
	
	public ImageView m_imvfilterdowm= null;
	
	public Vector<LinearLayout> m_lisel_vec= new Vector<LinearLayout>();
	/**
	 * Selected filter, frame and location-overlay indexes, each -1 for none. They are read from
	 * Datamanager in onCreate, onResume and onRestoreInstanceState, written back in
	 * onSaveInstanceState, and passed to the edit screen with each shot.
	 */
	public int m_iSelpic=-1;
	public int m_iSelFram=-1;
	public int m_iSelgps=-1;
	
	public LinearLayout m_linearMetal= null;
	
	public LinearLayout m_ltop= null;
	public LinearLayout m_lleft= null;
	public LinearLayout m_lright= null;
	public LinearLayout m_lbottom= null;
	public LinearLayout m_lmiddle= null;
	public LinearLayout m_linear_grid_show9= null;
	
	/**
	 * The picture's short side, scaled by the share of the screen the frame covers, divided by
	 * 640. SetViewFram2 computes it and the edit screen receives it as PicResizeScale.
	 */
	public float m_fPicResizeScale=1F;
	/**
	 * Set when no location provider was enabled in onCreate and the system location settings were
	 * opened instead.
	 */
	private boolean getService = false;
	private String bestProvider = LocationManager.GPS_PROVIDER;
	private LocationManager lms;
	/**
	 * City, country and weather fields, filled by getAddressByLocation and ParserWeatherData. They
	 * are shared with the location overlay and sent to the edit screen.
	 */
	public WeatherInfo m_WeatherInfo = new WeatherInfo();
	/**
	 * When true, ParserWeatherData converts the parsed temperature from Fahrenheit to Celsius.
	 */
	public boolean m_bTempType = true;
	public String m_strFilterPicName = "";
	
	private GPUImageView mGPUImageView= null;
	/**
	 * Filter thumbnails, appended by response() as GPUImageView finishes each one. SetViewFram2
	 * clears it before InitialFilterPic asks for a new set.
	 */
	public Vector<Bitmap> m_picVec = new Vector<Bitmap>();
	/**
	 * Volatile because RunFixView sets it on the UI thread while its worker thread loops on it and
	 * clears it.
	 */
	public volatile boolean m_bRunFixView = false;
	public boolean m_bFaceCamera = false;
	/**
	 * Location view inside the current overlay m_lg, kept so weather refreshes can reach it.
	 */
	public LocationView m_lo = null;
	/**
	 * Background bitmap of the current location overlay; vSetCameraGPS recycles it before building
	 * the next one.
	 */
	public Bitmap m_bmtmp = null;
	/**
	 * Scales from the 640 by 1000 template size to the frame's size on screen. SetViewFram2 sets
	 * them and they are handed to LocationView.
	 */
	public float m_xScaleLoc=1F;
	public float m_yScaleLoc=1F;
	public HorizontalScrollListView m_horizontalScrollListView1= null;
	public ListView m_listView1= null;
	public GridImageAdapter m_GridImageAdapter= null;
	
	
	/**
	 * Down-sampled sample picture that every filter thumbnail is rendered from; the adapter also
	 * receives it.
	 */
	public Bitmap m_bitmap_Pic= null;
	
	public ImageView m_imvDownLoad= null;
	
	public LinearLayout m_lineardownload= null;
	
	public LinearLayout m_linear_filter_content= null;
	
	public LinearLayout m_linear_dark= null;
	
	/**
	 * Picture size used by takePicture, long side first. getOptimalPictureSize replaces these
	 * defaults each time a camera is set up.
	 */
	public int m_iCameraHeight= 1280;
	public int m_iCameraWidth= 720;
	
	/**
	 * Template size the overlay scales are measured against. 640 over 1000 is the same 0.64 aspect
	 * that SetViewFram2 gives the frame.
	 */
	public int m_iPicHeight= 1000;
	public int m_iPicWidth= 640;
	
	//取得照片
	public boolean m_bTakePic= false;
	
	public ScrollView m_sScrollView= null;
	public HorizontalScrollView m_horizontalScrollView2= null;
	
	private Bitmap m_maskBmp= null;
	public Bitmap m_bLocalMetal= null;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_camera);
		
		// Screen size comes from saved settings, 480 by 800 if none are saved. Datamanager then
		// serves it to all later layout math and to preview-size matching.
		int iScreenWidth = getShareSetting(ManagerDefine.PRINSNAP_SCREEN_WIDTH, 480);
        int iScreenHeight = getShareSetting(ManagerDefine.PRINSNAP_SCREEN_HEIGHT, 800);
        Datamanager.setWHinfo(iScreenWidth, iScreenHeight);
        
        m_bRun= false;

		mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
        ((SeekBar) findViewById(R.id.seekBar)).setOnSeekBarChangeListener(this);
        findViewById(R.id.button_choose_filter).setOnClickListener(this);
        findViewById(R.id.button_capture).setOnClickListener(this);

        // GPUImage is handed m_handler along with the context.
        mGPUImage = new GPUImage(this, m_handler);
        mGPUImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));

        mCameraHelper = new CameraHelper(this);
        mCamera = new CameraLoader();
        
        // Created here, before onResume, which appends supported sizes to it.
        m_pictureSize= new ArrayList<Camera.Size>();
        
        View cameraSwitchView = findViewById(R.id.img_switch_camera);
        cameraSwitchView.setOnClickListener(this);
        // The switch button stays visible only when both a front and a back camera exist.
        if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
            cameraSwitchView.setVisibility(View.INVISIBLE);
        }
        
        m_linear_BK= (LinearLayout)findViewById(R.id.linear_BK);
        
        m_imv_capture= (ImageView)findViewById(R.id.imv_capture);
        m_imv_capture.setOnClickListener(this);
        
        m_imv_filter= (ImageView)findViewById(R.id.imv_filter);
        m_imv_filter.setOnClickListener(this);
        
        m_imv_lib= (ImageView)findViewById(R.id.imv_lib);
        m_imv_lib.setOnClickListener(this);
        
        m_bar= (LinearLayout)findViewById(R.id.bar);
        
        m_imv_member= (ImageView)findViewById(R.id.imv_member);
        m_imv_member.setOnClickListener(this);
        
        m_imv_set= (ImageView)findViewById(R.id.imv_set);
        m_imv_set.setOnClickListener(this);
        
        m_img_switch_camera= (ImageView)findViewById(R.id.img_switch_camera);
        m_img_switch_camera.setOnClickListener(this);
        
        m_img_switch_grid= (ImageView)findViewById(R.id.img_switch_grid);
        m_img_switch_grid.setOnClickListener(this);
        
        m_img_switch_time= (ImageView)findViewById(R.id.img_switch_time);
        m_img_switch_time.setOnClickListener(this);
        
        m_img_switch_light= (ImageView)findViewById(R.id.img_switch_light);
        m_img_switch_light.setOnClickListener(this);
        
        //閃光
        m_linear_light= (LinearLayout)findViewById(R.id.linear_light);
        
        m_img_switch_light_s0= (ImageView)findViewById(R.id.img_switch_light_s0);
        m_img_switch_light_s0.setOnClickListener(this);
        
        m_img_switch_light_s1= (ImageView)findViewById(R.id.img_switch_light_s1);
        m_img_switch_light_s1.setOnClickListener(this);
        
        m_img_switch_light_s2= (ImageView)findViewById(R.id.img_switch_light_s2);
        m_img_switch_light_s2.setOnClickListener(this);
        
        m_img_switch_light_s3= (ImageView)findViewById(R.id.img_switch_light_s3);
        m_img_switch_light_s3.setOnClickListener(this);
        
        //網格
        m_linear_grid= (LinearLayout)findViewById(R.id.linear_grid);
        m_img_switch_grid_9= (ImageView)findViewById(R.id.img_switch_grid_9);
        m_img_switch_grid_9.setOnClickListener(this);
        
        m_img_switch_grid_4= (ImageView)findViewById(R.id.img_switch_grid_4);
        m_img_switch_grid_4.setOnClickListener(this);
        
        m_img_switch_grid_0= (ImageView)findViewById(R.id.img_switch_grid_0);
        m_img_switch_grid_0.setOnClickListener(this);
        
        m_R4= (RelativeLayout)findViewById(R.id.R4);
        m_R9= (RelativeLayout)findViewById(R.id.R9);
        
        //時間
        m_linear_time= (LinearLayout)findViewById(R.id.linear_time);
        m_img_switch_time_0= (ImageView) findViewById(R.id.img_switch_time_0);
        m_img_switch_time_0.setOnClickListener(this);
        
        m_img_switch_time_2= (ImageView)findViewById(R.id.img_switch_time_2);
        m_img_switch_time_2.setOnClickListener(this);
        
        m_img_switch_time_5= (ImageView)findViewById(R.id.img_switch_time_5);
        m_img_switch_time_5.setOnClickListener(this);
        
        m_img_switch_time_10= (ImageView)findViewById(R.id.img_switch_time_10);
        m_img_switch_time_10.setOnClickListener(this);
        
        
        // The 30-second timer option is hidden, leaving 0, 2, 5 and 10.
        ImageView img_switch_time_30= (ImageView)findViewById(R.id.img_switch_time_30);
        img_switch_time_30.setVisibility(View.GONE);
        
        m_tvDelayTime=  (TextView)findViewById(R.id.tvDelayTime);
        // Countdown digits are drawn in white at alpha 100 of 255.
        m_tvDelayTime.setTextColor(Color.argb(100, 255,255,255)); 
        
        m_iTimeType= 0;
        m_bTimeShow= false;
        
        
        
        m_linear_grid_bk= (LinearLayout)findViewById(R.id.linear_grid_bk);
        
        m_imv_filter_sel = (ImageView)findViewById(R.id.imv_filter_sel);
		m_imv_filter_sel.setOnClickListener(this);
		
		m_imv_border= (ImageView) findViewById(R.id.imv_border);
		m_imv_border.setOnClickListener(this);
		
		m_imv_gps= (ImageView) findViewById(R.id.imv_gps);
		m_imv_gps.setOnClickListener(this);
		
		m_linearPhotobtn= (LinearLayout) findViewById(R.id.linearPhotobtn);
		
		
        m_imvfilterdowm= (ImageView)findViewById(R.id.imvfilterdowm);
        m_imvfilterdowm.setOnClickListener(this);
        
        m_linear_grid_show9= (LinearLayout)findViewById(R.id.linear_grid_show9);
        m_linear_grid_show9.setOnClickListener(this);
        m_linear_grid_show9.setOnTouchListener(this);
        
        m_linearMetal= (LinearLayout)findViewById(R.id.linearMetal);
        
        m_imvDownLoad= (ImageView)findViewById(R.id.imvDownLoad);
        m_imvDownLoad.setOnClickListener(this);
        
        m_lineardownload= (LinearLayout)findViewById(R.id.lineardownload);
        
        m_linear_filter_content= (LinearLayout)findViewById(R.id.linear_filter_content);
        
        m_linear_dark= (LinearLayout)findViewById(R.id.linear_dark);
		
		
		LocationManager status = (LocationManager) (this.getSystemService(Context.LOCATION_SERVICE));

		// If either GPS or network location is on, the last known location is looked up now.
		// Otherwise the settings screen opens and this path makes no lookup.
		if(status.isProviderEnabled(LocationManager.GPS_PROVIDER) || status.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationServiceInitial();
		} else {
			getService = true;												//確認開啟定位服務
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));	//開啟設定頁面

		}
		
		// Selections and the border and location parsers come from Datamanager, so they survive
		// this activity being recreated.
		m_iSelpic= Datamanager.getSelFilter();
		m_iSelFram= Datamanager.getSelFram();
		m_iSelgps= Datamanager.getSelgps();
		
		m_BorderParser= Datamanager.getBorderParser();
		m_LocationParser= Datamanager.getLocationParser();
		
        m_GCMUtility = new GCMUtility(this, AppInfo.APP_MODE.PRINSNAP);
        m_GCMUtility.StartGCM("YOUR_GCM_SENDER_ID");
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // This dialog stays up until SET_VIEW_FRAM finishes the layout.
        showProgressDlg();
        m_iSelpic= Datamanager.getSelFilter();
		m_iSelFram= Datamanager.getSelFram();
		m_iSelgps= Datamanager.getSelgps();
		
		// Leaves this activity as the only one tracked in Datamanager's list.
		Datamanager.ClearAllActivity();
		Datamanager.AddActivity(ManagerDefine.Name_ActivityCamera);

        // Adds the current camera's picture sizes to m_pictureSize only if a camera is still open
        // at this point. Each pass appends without clearing.
        if (mCamera != null && mCamera.mCameraInstance != null) {
            for (Camera.Size size : mCamera.mCameraInstance.getParameters().getSupportedPictureSizes()) { 
            	Log.i("ASDF", "Supported: " + size.width + "x" + size.height);
            	m_pictureSize.add(size);
            }
        }
        	
        // Re-reads the sizes both cameras share and opens mCurrentCameraId. This runs before
        // RunFixView, so once a camera has opened, m_iCameraWidth already holds the chosen picture
        // size when SetViewFram2 reads it.
        mCamera.onResume();
        
        // Returning from another screen always starts with the filter bar closed.
        if(m_bFilter)
        {
        	m_linear_grid_bk.setVisibility(View.GONE);
	        m_bar.setVisibility(View.VISIBLE);
	        m_imvfilterdowm.setVisibility(View.GONE);
	        m_bFilter= false;
        }
        
        
        // Layout-dependent setup waits until the frame view has a size.
        RunFixView();
    }
	
	@Override
    protected void onPause() {
		dismissProgressDlg();
        // Releases the camera so the next resume can open it again. Clearing m_bTakePic re-enables
        // the buttons.
        mCamera.onPause();
        m_bTakePic= false;
        super.onPause();
    }
	
	/**
	 * Push registration, started in onCreate, is stopped here and not at each pause, which would
	 * drop an answer that no later resume asks for again.
	 */
	@Override
    public void onDestroy() {
        if (m_GCMUtility != null)
        {
        	m_GCMUtility.StopGCM();
        }
        super.onDestroy();
    }
	
	@Override
	protected void onDataRecovery(Message msg) {
		// Dispatches the codes this screen and its helpers post; any other code goes to the base
		// class.
		switch (msg.what) {
		case ManagerDefine.MSG_GETPIC:
			// The one-second tick from RunCapPic. The picture is taken on this thread
			// when the count reaches zero.
			m_iCountDown--;
			m_tvDelayTime.setVisibility(View.VISIBLE);
			// The digit shown is the count after this tick. A 5-second timer shows 5, then 4, 3, 2
			// and 1, and shoots on the fifth tick.
			m_tvDelayTime.setText(""+ m_iCountDown);
			
			if(m_iCountDown==0)
			{
				m_tvDelayTime.setVisibility(View.GONE);
				GetPic();
			}
			break;
		case ManagerDefine.MSG_REFRESHWEATHER:
			// Follows a weather parse. The overlay is refreshed only if a location overlay
			// exists.
			if (m_lg!= null && m_lo!=null) m_lo.SetWeatherInfo(m_WeatherInfo);
			
			break;
		case ManagerDefine.CAMERA_FILTER:
			// Carries a RefreshViewInfo: the selection index for the current category,
			// applied at once.
			RefreshViewInfo info = (RefreshViewInfo) msg.obj;
			
			// Each branch refreshes the adapter's highlight, records the new index and reapplies
			// only that category's layer.
			if (ManagerDefine.TYPE_Filter == info.m_Camera_Type	) 
			{
				
				m_GridImageAdapter.notifyDataSetChanged();
				m_iSelpic= info.m_sel;
				vSetCameraFilter();
			}
			else if (ManagerDefine.TYPE_Frame == info.m_Camera_Type	) 
			{
				
				
				m_GridImageAdapter.notifyDataSetChanged();
				m_iSelFram= info.m_sel;
				vSetCameraFram();
				
			}
			else if (ManagerDefine.TYPE_GPS == info.m_Camera_Type	) 
			{
				m_GridImageAdapter.notifyDataSetChanged();
				m_iSelgps= info.m_sel;
				vSetCameraGPS();
			}
			
			

			break;
		case ManagerDefine.SET_VIEW_FRAM:
			
			// Posted once by RunFixView when the frame view has a width. Layout is
			// fixed first because the later steps choose portrait or landscape assets from its
			// size.
			SetViewFram2();
			// Borders are built only when the parser holds none; otherwise the parsers already
			// filled are taken again from Datamanager. bHV is true for a portrait frame.
			if (0 == m_BorderParser.m_BorderInfo_vec.size())
			{
				boolean bHV= false;
				if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight() )
				{
					bHV= true;
				}
				vInitial_LocalBorder(bHV);
				vInitial_DownLoadBorder(bHV);
				
				vInitial_LocalLocation();
				Log.i("m_BorderParser", "0 == m_BorderParser.m_BorderInfo_vec.size()");
			}
			else
			{
				m_BorderParser= Datamanager.getBorderParser();
				m_LocationParser= Datamanager.getLocationParser();
				Log.i("m_BorderParser", "0 != m_BorderParser.m_BorderInfo_vec.size()");
			}
			
			dismissProgressDlg();
			
			// Reapplies filter, frame and overlay now that sizes are known. It then redraws the
			// three menus' icons, which also closes the menus and pushes the flash mode to the
			// camera.
			vSetCameraFilter();
			vSetCameraFram();
			vSetCameraGPS();
			
			SetLightType();
			SetGridType();
			SetTimeType();
			
			break;
			
		case ManagerDefine.CAMERA_LOADING:
			showProgressDlg("", 1500);
			break;
		
		// Posted one second after a camera switch, removing the cover background
		// shown during the switch.
		case ManagerDefine.MSG_DISMISSLOADING:
        	dismissProgressDlg();
        	m_linear_BK.setBackground(null);
        	break;
		default:
			super.onDataRecovery(msg);
			break;
		}
	}
	
	/**
	 * Installs the filter for m_iSelpic into the preview, sets its parameters, and shows or
	 * removes the darkening layer.
	 */
	public void vSetCameraFilter()
	{
		if (-1 == m_iSelpic )
		{
			switchFilterTo(createFilterForType(ManagerDefine.FILTER_Original));
			SetFilterParameter(ManagerDefine.FILTER_Original);
			
			m_linear_dark.setBackground(null);
		}
		else
		{
			// switchFilterTo ignores a filter of the class already installed. Going through the
			// original filter first lets a newly chosen filter of the current class take its
			// place, as long as its class differs from the original's.
			switchFilterTo(createFilterForType(ManagerDefine.FILTER_Original));
			SetFilterParameter(ManagerDefine.FILTER_Original);
			
			switchFilterTo(createFilterForType(m_iSelpic));
			SetFilterParameter(m_iSelpic);
			
			// These seven filters also get the darkening frame, in its portrait or landscape
			// drawing to match the frame view.
			if (ManagerDefine.FILTER_Rust == m_iSelpic || ManagerDefine.FILTER_Coffee == m_iSelpic
					|| ManagerDefine.FILTER_Warm == m_iSelpic || ManagerDefine.FILTER_Cold == m_iSelpic
					|| ManagerDefine.FILTER_Vignette == m_iSelpic || ManagerDefine.FILTER_Vintage == m_iSelpic
					|| ManagerDefine.FILTER_Ocean == m_iSelpic	)
			{
				if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
				{
					m_linear_dark.setBackgroundResource(R.drawable.dark_fram);
				}
				else
				{
					m_linear_dark.setBackgroundResource(R.drawable.dark_fram_l);
				}
				
			}
			else
			{
				m_linear_dark.setBackground(null);
			}
			
		}
	}
	
	public void vSetCameraFram()
	{
		// -1 clears the frame. Otherwise the border bitmap for the index becomes the frame view's
		// background, portrait or landscape according to the view's shape.
		if (-1 == m_iSelFram)
		{
			m_linear_grid_show9.setBackgroundDrawable(null);
		}
		else
		{
			if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
			{
				Bitmap bm= GetBorderBitmap(m_iSelFram,2,true);
				Drawable drawable = new BitmapDrawable(bm);
				m_linear_grid_show9.setBackgroundDrawable(drawable);
			}
			else
			{
				Bitmap bm= GetBorderBitmap(m_iSelFram,2,false);
				Drawable drawable = new BitmapDrawable(bm);
				m_linear_grid_show9.setBackgroundDrawable(drawable);
			}		
		}
	}
	
	public void vSetCameraGPS()
	{
		// The previous overlay is removed and its bitmap recycled before anything else, so a -1
		// selection leaves the frame with no overlay.
		if(null != m_lg)
		{
			m_linear_grid_show9.removeView(m_lg);
		}
		
		if (null != m_bmtmp) m_bmtmp.recycle();
		
		if (-1 == m_iSelgps)
		{
			// nothing
		}
		else
		{
			if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
			{
				// Background for the overlay, in portrait or landscape form to match the frame
				// view.
				m_bmtmp= GetLocationTmpBitmap(m_iSelgps, 2, true,false);
			}
			else
			{
				m_bmtmp= GetLocationTmpBitmap(m_iSelgps, 2, false,false);
			}
			
			
			Drawable drawable = new BitmapDrawable(m_bmtmp);
			
			//佈局加到layout
			m_lg=(LinearLayout)LayoutInflater.from(
					ActivityCamera.this).inflate(R.layout.linear_gps_tmp, null);
			
			LinearLayout.LayoutParams layoutparamsgg = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			m_lg.setLayoutParams(layoutparamsgg);					
			m_lg.setBackgroundDrawable(drawable);
			
			m_linear_grid_show9.addView(m_lg);
			// m_lo is kept for weather refreshes. m_iSelgps indexes the portrait list
			// m_LocationInfoV_vec or the landscape list m_LocationInfoH_vec, so it must be valid
			// in the list for the current orientation.
			m_lo= (LocationView)m_lg.findViewById(R.id.locationView1);
			if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
			{
				m_lo.SetLocationInfo(m_LocationParser.m_LocationInfoV_vec.get(m_iSelgps), m_WeatherInfo, true, m_xScaleLoc,m_yScaleLoc);
			}
			else
			{
				m_lo.SetLocationInfo(m_LocationParser.m_LocationInfoH_vec.get(m_iSelgps), m_WeatherInfo, false, m_xScaleLoc,m_yScaleLoc);
			}

		}
	}
	
	/**
	 * Prepares the thumbnail set for the filter bar: one filter object per type, one small sample
	 * picture, and a single request that renders the sample through all of them.
	 */
	public void InitialFilterPic()
	{
		List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
		// Builds filter types 0 to 20 in type order, each set to its stored strength by
		// getFilterFlag.
		for (int i = 0; i < 21; i++) 
		{
			GPUImageFilter filter = createFilterForType(i);
			
			GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
			
			int iFlag= getFilterFlag(i);
			adjuster.adjust(iFlag);
			
			filters.add(filter);
		}
		
		// The old sample is recycled before a new one is decoded at about 70 pixels on its long
		// side. The landscape sample is used when the frame is wider than tall.
		if (null != m_bitmap_Pic) m_bitmap_Pic.recycle();
		m_bitmap_Pic= null;
		if (m_linear_grid_show9.getWidth() > m_linear_grid_show9.getHeight())
        {
			m_bitmap_Pic = decodeFile2(R.drawable.test1_l,70);
        }
        else
        {
        	m_bitmap_Pic = decodeFile2(R.drawable.test1,70);
        }
		// Each filtered result comes back through response() into m_picVec.
		mGPUImageView.getBitmapForMultipleFilters(m_bitmap_Pic, filters,this);
	}	
	
	/**
	 * Sizes the grey margins and the frame so the frame keeps a 0.64 short-to-long ratio between
	 * the top toolbar and the bottom bar, centred across the screen. It then derives the picture
	 * and overlay scales and regenerates the thumbnails. Datamanager's width and height are the
	 * portrait screen size, so in landscape the height is the horizontal extent.
	 */
	public  void SetViewFram2()
	{
		RelativeLayout relativeLayout1= (RelativeLayout)findViewById(R.id.relativeLayout1);
        
		m_ltop= (LinearLayout)findViewById(R.id.ltop);
		m_lleft= (LinearLayout)findViewById(R.id.lleft);
		m_lright= (LinearLayout)findViewById(R.id.lright);
		m_lbottom= (LinearLayout)findViewById(R.id.lbottom);
		m_lright= (LinearLayout)findViewById(R.id.lright);
		m_lmiddle= (LinearLayout)findViewById(R.id.lmiddle);
		m_ltop.setBackgroundColor(Color.GRAY);
		m_lleft.setBackgroundColor(Color.GRAY);
		m_lright.setBackgroundColor(Color.GRAY);
		m_lbottom.setBackgroundColor(Color.GRAY);
		
		// Margins are grey at alpha 120 of 255 so the live preview shows through them.
		m_ltop.getBackground().setAlpha(120);
		m_lleft.getBackground().setAlpha(120);
		m_lright.getBackground().setAlpha(120);
		m_lbottom.getBackground().setAlpha(120);
		
		
		m_fPicResizeScale= 1F;
		if (m_linear_grid_show9.getWidth() > m_linear_grid_show9.getHeight())
        {
			String brand = Build.BRAND;
			// On devices whose brand string contains the checked name, landscape mode also hides
			// the navigation and status bars.
			if (brand.contains("Sony"))
			{
				 View decorView = getWindow().getDecorView(); 
		            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN; 
		            decorView.setSystemUiVisibility(uiOptions);
			}
			
			// Landscape: the toolbar and bar widths are subtracted from the screen's long side,
			// and the frame's height is 0.64 of what remains.
			float top_w=relativeLayout1.getWidth();
			float tab_w= m_bar.getWidth();
			float mid_w=Datamanager.getScerrenHeight()-(top_w + tab_w);
			float mid_h= mid_w*0.64F;
			// If that height would exceed the screen's short side, it is clamped to it and the
			// width becomes height / 0.64. The long-side space left over is split evenly onto both
			// bars.
			if (mid_h>Datamanager.getScerrenWidth())   //超出螢幕寬度時以寬度為準
			{
				mid_h=Datamanager.getScerrenWidth();
				mid_w=(float)Datamanager.getScerrenWidth()/0.64F;
				float fd=((float)Datamanager.getScerrenHeight()-mid_w-(top_w + tab_w))/2F;
				top_w += fd;
				tab_w += fd;
			}
			
			float mid_h_r = mid_h/Datamanager.getScerrenWidth();
			
			// The picture's short side is scaled by the share of the screen's short side the frame
			// fills, then divided by 640.
			m_fPicResizeScale=  (((float)m_iCameraWidth*mid_h_r)/640F);
			
			
			int iTop= (int)(top_w);
			int iBottom= (int)(tab_w);
			int iLeft= (int)((Datamanager.getScerrenWidth()-mid_h)/2F);
			
			Log.i("橫", "橫橫橫橫橫iLeft = "+ iLeft+ ", iTop="+iTop +"Datamanager.getScerrenWidth()"+
					Datamanager.getScerrenWidth() + "Datamanager.getScerrenHeight()"+
					Datamanager.getScerrenHeight());
			LinearLayout.LayoutParams ltop = new LinearLayout.LayoutParams(iTop, LayoutParams.MATCH_PARENT);
			
			// In landscape, lleft uses the margin as its height, and the same params serve both
			// side margins.
			LinearLayout.LayoutParams lleft = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, iLeft);
			LinearLayout.LayoutParams lBottom = new LinearLayout.LayoutParams(iBottom, LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams lMid2 = new LinearLayout.LayoutParams((int)mid_w, (int)mid_h);
			
			
			m_ltop.setLayoutParams(ltop);
			m_lbottom.setLayoutParams(lBottom);
			m_lleft.setLayoutParams(lleft);
			m_lright.setLayoutParams(lleft);
			m_linear_grid_show9.setLayoutParams(lMid2);
			m_linear_dark.setLayoutParams(lMid2);
			
			// In landscape, x runs along the long side, so it is measured against the 1000
			// template height and y against 640.
			m_xScaleLoc= ((float)Datamanager.getScerrenHeight()-(float)iTop-(float)iBottom)/(float)m_iPicHeight;
			m_yScaleLoc= ((float)Datamanager.getScerrenWidth() - 2F*iLeft)/(float)m_iPicWidth;
			
			
			m_horizontalScrollView2=(HorizontalScrollView)findViewById(R.id.horizontalScrollView2);	
			m_horizontalScrollView2.setOnTouchListener(this);
        }
        else
        {
        	Log.i("直", "直直直直直");
        	// Portrait example: with a 720 by 1280 screen, toolbar 100 and bar 200, the frame is
        	// 980 high and 627.2 wide, so iLeft is 46.
        	float top_h=relativeLayout1.getHeight();
			float tab_h= m_bar.getHeight();
			float mid_h=Datamanager.getScerrenHeight()-(top_h + tab_h);
			float mid_w= mid_h*0.64F;
			// Clamp example: with toolbar and bar at 50 each, the height is 1180 and the width
			// 755.2, which is above 720. The width becomes 720 and the height 1125, and the 27.5
			// left over is added to each bar, making both 77.5.
			if (mid_w> Datamanager.getScerrenWidth())
			{
				mid_w=Datamanager.getScerrenWidth();
				mid_h=(float)Datamanager.getScerrenWidth()/0.64F;
				float fd=((float)Datamanager.getScerrenHeight()-mid_h-(top_h + tab_h))/2F;
				top_h += fd;
				tab_h += fd;
			}
			
			
			float mid_w_r= mid_w/Datamanager.getScerrenWidth();
			
			// With m_iCameraWidth 720 and the first example's 627.2 of 720, the scale is 720 ×
			// 0.871 / 640, about 0.98.
			m_fPicResizeScale=  (((float)m_iCameraWidth*mid_w_r)/640F);
			
			int iTop= (int)(top_h);
			int iBottom= (int)(tab_h);
			int iLeft= (int)((Datamanager.getScerrenWidth()-mid_w)/2F);
			
			Log.i("直", "直直直直直iLeft = "+ iLeft+ ", iTop="+iTop +"Datamanager.getScerrenWidth()"+
					Datamanager.getScerrenWidth() + "Datamanager.getScerrenHeight()"+
					Datamanager.getScerrenHeight());
			
			LinearLayout.LayoutParams ltop = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, iTop);
			LinearLayout.LayoutParams lBottom = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, iBottom);
			LinearLayout.LayoutParams lleft = new LinearLayout.LayoutParams(iLeft, LayoutParams.MATCH_PARENT);
			
			LinearLayout.LayoutParams lMid2 = new LinearLayout.LayoutParams((int)mid_w, (int)mid_h);
			
			m_ltop.setLayoutParams(ltop);
			m_lbottom.setLayoutParams(lBottom);
			m_lleft.setLayoutParams(lleft);
			m_lright.setLayoutParams(lleft);
			m_linear_grid_show9.setLayoutParams(lMid2);
			m_linear_dark.setLayoutParams(lMid2);
			
			// Same example: x = (720 − 92) / 640 ≈ 0.981 and y = (1280 − 100 − 200) / 1000 = 0.98.
			m_xScaleLoc= ((float)Datamanager.getScerrenWidth() - 2F*iLeft)/(float)m_iPicWidth;
			m_yScaleLoc= ((float)Datamanager.getScerrenHeight()-(float)iTop-(float)iBottom)/(float)m_iPicHeight;
			
			// Only the scroller for the current orientation gets a touch listener here.
			m_sScrollView= (ScrollView)findViewById(R.id.scrollView1);	
			m_sScrollView.setOnTouchListener(this);
        }
		// The grid guides lie over the whole frame, whatever it holds: its size, pulled back
		// over it.
		for (View guide : new View[] {m_R4, m_R9})
		{
			LinearLayout.LayoutParams lGuide = new LinearLayout.LayoutParams(m_linear_grid_show9.getLayoutParams());
			lGuide.leftMargin = -lGuide.width;
			guide.setLayoutParams(lGuide);
		}
		Log.i("m_linear_grid_show9","getWidth = "+m_linear_grid_show9.getWidth()+", getHeight = "+m_linear_grid_show9.getHeight());
		
		// Old thumbnails are dropped before InitialFilterPic asks for new ones at the new size.
		m_picVec.clear();
		System.gc();
		
		InitialFilterPic();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Selections are kept in Datamanager rather than in the Bundle; onRestoreInstanceState
		// reads them back from there.
		Datamanager.setFilterFlag(m_iSelpic, m_iSelFram,m_iSelgps);
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		m_iSelpic= Datamanager.getSelFilter();
		m_iSelFram= Datamanager.getSelFram();
		m_iSelgps= Datamanager.getSelgps();
	}
	
	@Override
	public void onClick(View v)
	{
		// While a capture is pending every button is ignored. The flag is cleared in onPause,
		// which runs once the edit screen opens, or when the shot can't be saved.
		if(!m_bTakePic)
		{
			switch(v.getId())
			{
			case R.id.imv_lib:
				Intent intent2 = new Intent();
				intent2.setClass(ActivityCamera.this,
						ActivitySelPhoto.class);
				
	            startActivity(intent2);
	            overridePendingTransition(R.anim.right_in_animation,
                        R.anim.left_out_animation);
	            break;
			case R.id.imv_filter:
				// The filter button toggles the bar and always returns it to the filter category
				// with the download button hidden.
				m_bFilter= !m_bFilter;
		        if(m_bFilter)
		        {
		        	m_imvfilterdowm.setVisibility(View.VISIBLE);
		        	m_linear_grid_bk.setVisibility(View.VISIBLE);
		        	m_bar.setVisibility(View.GONE);
		        }
		        else
		        {
		        	m_linear_grid_bk.setVisibility(View.GONE);
		        	m_bar.setVisibility(View.VISIBLE);
		        	m_imvfilterdowm.setVisibility(View.GONE);
		        }
		        m_iFilterType= TYPE_Filter;
				SetDownLoadButton(false);
				InitFilter_Bar_Content();
				break;
			case R.id.imv_capture:
				
				
				// Same capture path as the focus key and a tap on the frame: a timer above 0
				// starts the countdown, otherwise the shot is taken at once.
				if (!m_bTakePic) 
				{
					m_bTakePic= true;
					if(m_iTimeType>0)
					{
						RunCapPic();
					}
					else
					{
						GetPic();
					}
				}
				
				
				
				break;
			case R.id.imv_member:
				Intent intent3 = new Intent();
				intent3.setClass(ActivityCamera.this,
						MemberActivity.class);
	            startActivity(intent3);
	            overridePendingTransition(R.anim.right_in_animation,
                        R.anim.left_out_animation);
				break;
			case R.id.imv_set:
				Intent intent4 = new Intent();
				intent4.setClass(ActivityCamera.this,
						ActivitySelSetting.class);
				
	            startActivity(intent4);
	            overridePendingTransition(R.anim.right_in_animation,
                        R.anim.left_out_animation);
				break;
			case R.id.img_switch_camera:
				// During the switch the background colour covers the view and the dialog shows.
				// MSG_DISMISSLOADING removes both a second later.
				showProgressDlg();
				m_linear_BK.setBackgroundResource(R.color.bk);
				m_bTakePic= true;
	            // switchCamera reopens the camera and resets m_iLightType. SetLightType then
	            // redraws the flash icons and applies the flash mode to the new camera.
	            mCamera.switchCamera();
	            SetLightType();
	            
	            m_bTakePic= false;
	            m_handler.sendEmptyMessageDelayed(ManagerDefine.MSG_DISMISSLOADING, 1000);
				break;
			case R.id.img_switch_light:
				// Each menu toggle closes the other two menus when it opens, so only one is
				// visible.
				m_bLightShow= !m_bLightShow;
				if(m_bLightShow)
				{
					m_linear_light.setVisibility(View.VISIBLE);
					m_bGridShow= false;
					m_linear_grid.setVisibility(View.GONE);
					m_bTimeShow= false;
					m_linear_time.setVisibility(View.GONE);
				}
				else
				{
					m_linear_light.setVisibility(View.GONE);
				}
				break;
			case R.id.img_switch_time:
				m_bTimeShow= !m_bTimeShow;
				if(m_bTimeShow)
				{
					m_linear_time.setVisibility(View.VISIBLE);
					m_bLightShow= false;
					m_linear_light.setVisibility(View.GONE);
					m_bGridShow= false;
					m_linear_grid.setVisibility(View.GONE);
				}
				else
				{
					m_linear_time.setVisibility(View.GONE);
				}
				break;
			case R.id.img_switch_grid:
				m_bGridShow= !m_bGridShow;
				if(m_bGridShow)
				{
					m_linear_grid.setVisibility(View.VISIBLE);
					m_bLightShow= false;
					m_linear_light.setVisibility(View.GONE);
					m_bTimeShow= false;
					m_linear_time.setVisibility(View.GONE);
				}
				else
				{
					m_linear_grid.setVisibility(View.GONE);
				}
				break;
			case R.id.img_switch_light_s0:
				// Each flash, timer or grid item stores its value, and its Set method redraws the
				// icons and closes the menu.
				m_iLightType= 0;
				SetLightType();
				break;
			case R.id.img_switch_light_s1:
				m_iLightType= 1;
				SetLightType();
				break;
			case R.id.img_switch_light_s2:
				m_iLightType= 2;
				SetLightType();
				break;
			case R.id.img_switch_light_s3:
				m_iLightType= 3;
				SetLightType();
				break;
			case R.id.img_switch_time_0:
				m_iTimeType= 0;
				SetTimeType();
				break;
			case R.id.img_switch_time_2:
				m_iTimeType= 2;
				SetTimeType();
				break;
			case R.id.img_switch_time_5:
				m_iTimeType= 5;
				SetTimeType();
				break;
			case R.id.img_switch_time_10:
				m_iTimeType= 10;
				SetTimeType();
				break;
			case R.id.img_switch_grid_9:
				m_iGridType= 2;
				SetGridType();
				break;
			case R.id.img_switch_grid_4:
				m_iGridType= 1;
				SetGridType();
				break;
			case R.id.img_switch_grid_0:
				m_iGridType= 0;
				SetGridType();
				break;
				
			case R.id.imv_filter_sel:
				// The download button shows only for frames and overlays. Content is rebuilt only
				// when the category actually changes.
				SetDownLoadButton(false);
				if(TYPE_Filter == m_iFilterType) 
				{
					
				}
				else
				{
					m_iFilterType= TYPE_Filter;
					
					InitFilter_Bar_Content();
				}
				break;
			case R.id.imv_border:
				SetDownLoadButton(true);
				if(TYPE_Frame == m_iFilterType) 
				{
					
				}
				else
				{
					m_iFilterType= TYPE_Frame;
					InitFilter_Bar_Content();
				}
				
				break;
			case R.id.imv_gps:
				SetDownLoadButton(true);
				
				if (TYPE_GPS == m_iFilterType) 
				{
					
				}
				else
				{
					m_iFilterType= TYPE_GPS;
					
					InitFilter_Bar_Content();
				}
				
				break;
			case R.id.imvDownLoad:
			{
				// Closes the bar and opens the download screen, telling it through HV whether the
				// frame is portrait.
				m_bFilter= false;
				m_bar.setVisibility(View.VISIBLE);
	        	m_imvfilterdowm.setVisibility(View.GONE);
	        	m_linear_grid_bk.setVisibility(View.GONE);
	        	
				Intent intent = new Intent();
				Bundle b= new Bundle();
				if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
				{
					b.putBoolean("HV", true);
				}
				else
				{
					b.putBoolean("HV", false);
				}
				intent.putExtras(b);
				
				intent.setClass(ActivityCamera.this,
						DownloadCenterActivity.class);
				
	            startActivity(intent);
			}
				break;
			case R.id.imvfilterdowm:
				m_bFilter= !m_bFilter;
				
				if(m_bFilter)
		        {
		        	m_bar.setVisibility(View.GONE);
		        	m_imvfilterdowm.setVisibility(View.VISIBLE);
		        	m_linear_grid_bk.setVisibility(View.VISIBLE);
		        	
		        }
				else
				{
					m_bar.setVisibility(View.VISIBLE);
		        	m_imvfilterdowm.setVisibility(View.GONE);
		        	m_linear_grid_bk.setVisibility(View.GONE);
				}
				
				
				
				break;
			case R.id.button_choose_filter:
				// A filter picked from this dialog is installed directly and does not change
				// m_iSelpic.
				GPUImageFilterTools.showDialog(this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
	
					@Override
					public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
						switchFilterTo(filter);
					}
				});
				break;
				
				
			}
		}
		
	}
	
	/**
	 * The download button takes room from the content list. In portrait the content width weight
	 * is 4.6 with the button and 5.5 without; in landscape the height weight is 4.9 and 5.7.
	 */
	public void SetDownLoadButton(boolean bShow)
	{
		if (bShow) 
		{
			m_lineardownload.setVisibility(View.VISIBLE);
			if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
			{
				LinearLayout.LayoutParams layoutparamsgg = new LinearLayout.LayoutParams( 0 , LayoutParams.MATCH_PARENT);
		        layoutparamsgg.weight= 4.6F;
		        m_linear_filter_content.setLayoutParams(layoutparamsgg);
			}
			else
			{
				LinearLayout.LayoutParams layoutparamsgg = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT , 0);
		        layoutparamsgg.weight= 4.9F;
		        m_linear_filter_content.setLayoutParams(layoutparamsgg);
			}
		}
		else
		{
			m_lineardownload.setVisibility(View.GONE);
			if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
			{
				LinearLayout.LayoutParams layoutparamsgg = new LinearLayout.LayoutParams( 0 , LayoutParams.MATCH_PARENT);
		        layoutparamsgg.weight= 5.5F;
		        m_linear_filter_content.setLayoutParams(layoutparamsgg);
			}
			else
			{
				LinearLayout.LayoutParams layoutparamsgg = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT , 0);
		        layoutparamsgg.weight= 5.7F;
		        m_linear_filter_content.setLayoutParams(layoutparamsgg);
			}
			
		}
	}
	
	/**
	 * Closes the filter bar and any open menu, each only if it is open. pic() uses it so that a
	 * tap first dismisses panels.
	 */
	public void vClearAllSetting()
	{
		if(m_bFilter)
        {
        	m_bFilter= false;
        	m_bar.setVisibility(View.VISIBLE);
        	m_imvfilterdowm.setVisibility(View.GONE);
        	m_linear_grid_bk.setVisibility(View.GONE);
        	
        }
		
		if(m_bGridShow)
		{
			m_bGridShow= false;
			m_linear_grid.setVisibility(View.GONE);
		}
		if(m_bLightShow)
		{
			m_bLightShow= false;
			m_linear_light.setVisibility(View.GONE);
		}
		if (m_bTimeShow) 
		{
			m_bTimeShow= false;
			m_linear_time.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing without an open camera. With continuous-picture focus the shot is taken at
	 * once. Otherwise one autofocus runs, and its callback takes the shot whether or not focus
	 * succeeded.
	 */
	public void GetPic()
	{
		if (null == mCamera || null == mCamera.mCameraInstance)
		{	
			// nothing	
		}
		else
		{
			if (mCamera.mCameraInstance.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			{
	            takePicture();
	        }
	        else 
	        {
	        	mCamera.mCameraInstance.autoFocus(new Camera.AutoFocusCallback()
				{
				   
				    @Override
					public void onAutoFocus(boolean success, Camera camera) 
				    {
				        takePicture();
				    }
				});
	        }
		}
	}
	
	/**
	 * Resets all four timer icons, marks the chosen one and copies it to the top button, then
	 * closes the menu. A value other than 0, 2, 5 or 10 leaves none marked.
	 */
	public void SetTimeType()
	{
		m_img_switch_time_0.setImageResource(R.drawable.icon_time_off);
		m_img_switch_time_2.setImageResource(R.drawable.icon_time_two);
		m_img_switch_time_5.setImageResource(R.drawable.icon_time_five);
		m_img_switch_time_10.setImageResource(R.drawable.icon_time_ten);
		if(m_iTimeType==0) 
		{
			m_img_switch_time_0.setImageResource(R.drawable.icon_time_off_b_sel);
			m_img_switch_time.setImageResource(R.drawable.icon_time_off);
		}
		else if(2 == m_iTimeType)
		{
			m_img_switch_time_2.setImageResource(R.drawable.icon_time_2_b_sel);
			m_img_switch_time.setImageResource(R.drawable.icon_time_two);
		}
		else if (5 == m_iTimeType) 
		{
			m_img_switch_time_5.setImageResource(R.drawable.icon_time_5_b_sel);
			m_img_switch_time.setImageResource(R.drawable.icon_time_five);
		}
		else if (10 == m_iTimeType) 
		{
			m_img_switch_time_10.setImageResource(R.drawable.icon_time_10_b_sel);
			m_img_switch_time.setImageResource(R.drawable.icon_time_ten);
		}
		m_bTimeShow= false;
		m_linear_time.setVisibility(View.GONE);
	}
	
	/**
	 * Same pattern for the grid; it also shows m_R4 only for 1 and m_R9 only for 2.
	 */
	public void SetGridType()
	{
		m_img_switch_grid_0.setImageResource(R.drawable.icon_grid_no);  // 0
		m_img_switch_grid_4.setImageResource(R.drawable.icon_grid_4);
		m_img_switch_grid_9.setImageResource(R.drawable.icon_grid_9);
		m_R4.setVisibility(View.GONE);
		m_R9.setVisibility(View.GONE);
		
		if(m_iGridType==0) 
		{
			m_img_switch_grid_0.setImageResource(R.drawable.icon_grid_no_b_sel);  // 0
			m_img_switch_grid.setImageResource(R.drawable.icon_grid_no);
		}
		else if(1 == m_iGridType) 
		{
			m_R4.setVisibility(View.VISIBLE);
			m_R4.setBackgroundColor(Color.TRANSPARENT);//透明
			m_img_switch_grid_4.setImageResource(R.drawable.icon_grid_4_b_sel);
			m_img_switch_grid.setImageResource(R.drawable.icon_grid_4);
		}
		else if (2 == m_iGridType)
		{
			m_R9.setVisibility(View.VISIBLE);
			m_R9.setBackgroundColor(Color.TRANSPARENT);
			m_img_switch_grid_9.setImageResource(R.drawable.icon_grid_9_b_sel);
			m_img_switch_grid.setImageResource(R.drawable.icon_grid_9);
		}
		
		m_bGridShow=  false;
		m_linear_grid.setVisibility(View.GONE);
	}
	
	/**
	 * Redraws the flash icons and closes the menu. If a camera is open, it then sets the camera's
	 * flash mode from m_iLightType.
	 */
	public void SetLightType()
	{
		
		
		m_img_switch_light_s0.setImageResource(R.drawable.icon_flash);  // ON
		m_img_switch_light_s1.setImageResource(R.drawable.icon_flash_no);
		m_img_switch_light_s2.setImageResource(R.drawable.icon_flash_a);
		m_img_switch_light_s3.setImageResource(R.drawable.icon_light);
		
		m_bLightShow= false;
		m_linear_light.setVisibility(View.GONE);
		
		if(m_iLightType==0) 
		{
			m_img_switch_light_s0.setImageResource(R.drawable.icon_flash_b_sel);  // ON
			m_img_switch_light.setImageResource(R.drawable.icon_flash);
		}
		else if(1 == m_iLightType) 
		{
			m_img_switch_light_s1.setImageResource(R.drawable.icon_flash_no_b_sel);
			m_img_switch_light.setImageResource(R.drawable.icon_flash_no);
		}
		else if (2 == m_iLightType) 
		{
			m_img_switch_light_s2.setImageResource(R.drawable.icon_flash_a_b_sel);
			m_img_switch_light.setImageResource(R.drawable.icon_flash_a);
		}
		else if (3 == m_iLightType) 
		{
			m_img_switch_light_s3.setImageResource(R.drawable.icon_light_b_sel);
			m_img_switch_light.setImageResource(R.drawable.icon_light);
		}
		
		if (null == mCamera || null == mCamera.mCameraInstance)
		{	
			// nothing	
		}
		else
		{
			Camera.Parameters params = mCamera.mCameraInstance.getParameters();
			CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
	        mCameraHelper.getCameraInfo(mCamera.getCameraId(), cameraInfo);
	        // A front camera forces flash off and stores that in m_iLightType. Every item is drawn
	        // in its selected style, and the top button shows off.
	        boolean bFrontCamera = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	        
	        if (bFrontCamera) 
	        {
	        	m_iLightType= 1;
	        	m_img_switch_light_s0.setImageResource(R.drawable.icon_flash_b_sel);  // ON
	    		m_img_switch_light_s1.setImageResource(R.drawable.icon_flash_no_b_sel);
	    		m_img_switch_light_s2.setImageResource(R.drawable.icon_flash_a_b_sel);
	    		m_img_switch_light_s3.setImageResource(R.drawable.icon_light_b_sel);
	    		
	    		m_img_switch_light.setImageResource(R.drawable.icon_flash_no);
			}
			
			// Each type sets its flash mode and writes the parameters back; a type outside 0 to 3
			// leaves the mode unchanged.
			if(m_iLightType== 0)
			{
				params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				mCamera.mCameraInstance.setParameters(params);
			}
			else if (1 == m_iLightType) 
			{
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.mCameraInstance.setParameters(params);
			}
			else if (2 == m_iLightType) 
			{
				params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				mCamera.mCameraInstance.setParameters(params);
			}
			else if (3 == m_iLightType) 
			{
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.mCameraInstance.setParameters(params);
			}
		}
		
	}
	
	/**
	 * Builds a new adapter for the current orientation and category, and scrolls the category
	 * strip so the chosen category's button lines up. It then attaches the adapter to the
	 * horizontal list in portrait or the vertical list in landscape.
	 */
	public void InitFilter_Bar_Content()
	{
		
		if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
		{
			m_horizontalScrollListView1=(HorizontalScrollListView)findViewById(R.id.horizontalScrollListView1);
			// The adapter gets m_handler; a choice made in it comes back as CAMERA_FILTER in
			// onDataRecovery.
			m_GridImageAdapter = new GridImageAdapter(this, m_handler, true,m_bitmap_Pic);
			
		}
		else
		{
			m_listView1= (ListView)findViewById(R.id.listView1);
			
			m_GridImageAdapter = new GridImageAdapter(this, m_handler, false,m_bitmap_Pic);
		}
		
		
		
		if (ManagerDefine.TYPE_Filter == m_iFilterType)
		{
			
			if (null != m_sScrollView)
			{
				m_sScrollView.scrollTo(0, 0);
			}
			if (null != m_horizontalScrollView2)
			{
				m_horizontalScrollView2.scrollTo(0, 0);
			}
			
			// Filters are shown from the thumbnails in m_picVec, frames from the border list, and
			// overlays from both location lists.
			m_GridImageAdapter.SetFilterData(m_picVec,m_iSelpic);
		}
		else if (ManagerDefine.TYPE_Frame == m_iFilterType) 
		{
			if (null != m_sScrollView)
			{
				// The strip is scrolled by whole button sizes: none for filters, one for frames,
				// three for overlays.
				int ih= m_imv_filter_sel.getHeight();
				m_sScrollView.scrollTo(0, ih);
			}
			if (null != m_horizontalScrollView2)
			{
				int iw= m_imv_filter_sel.getWidth();
				m_horizontalScrollView2.scrollTo(iw, 0);
			}
			
			m_GridImageAdapter.SetFramData(m_BorderParser.m_BorderInfo_vec,m_iSelFram);
		}
		else if (ManagerDefine.TYPE_GPS == m_iFilterType) 
		{
			if (null != m_sScrollView)
			{
				int ih= m_imv_filter_sel.getHeight();
				m_sScrollView.scrollTo(0, ih * 3);
			}
			if (null != m_horizontalScrollView2)
			{
				int iw= m_imv_filter_sel.getWidth();
				m_horizontalScrollView2.scrollTo(iw * 3, 0);
			}
			
			m_GridImageAdapter.SetGPSData(m_LocationParser.m_LocationInfoV_vec, m_LocationParser.m_LocationInfoH_vec, m_iSelgps);
		}
		
		
		if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
		{
			m_horizontalScrollListView1.setAdapter(m_GridImageAdapter); 
		}
		else
		{
			m_listView1.setAdapter(m_GridImageAdapter); 
		}
	}
	
	
	/**
	 * Applies the chosen picture size and rotation, then captures; the callback saves the result
	 * and opens the edit screen.
	 */
	private void takePicture() {
        Camera.Parameters params = mCamera.mCameraInstance.getParameters();
        // Long side first, as stored by getOptimalPictureSize. The JPEG is asked to be oriented 90
        // degrees from the sensor.
        params.setPictureSize(m_iCameraHeight, m_iCameraWidth);
        params.setRotation(90);
        
        mCamera.mCameraInstance.setParameters(params);
        mCamera.mCameraInstance.takePicture(null, null, new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The raw JPEG goes to a temporary file, is decoded, and is saved again through
                // GPUImage under a millisecond name. The temporary file is deleted once the save
                // reports back. If the file can't be made or written, the shot is dropped and the
                // preview, which the shot stopped, runs again for the next one.
                final File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
                if (pictureFile == null) {
                    Log.d("ASDF", "Error creating media file, check storage permissions");
                    m_bTakePic= false;
                    mCamera.mCameraInstance.startPreview();
                    return;
                }

                // The stream is closed before the file is decoded below.
                try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                    fos.write(data);
                } catch (FileNotFoundException e) {
                    Log.d("ASDF", "File not found: " + e.getMessage());
                    m_bTakePic= false;
                    mCamera.mCameraInstance.startPreview();
                    return;
                } catch (IOException e) {
                    Log.d("ASDF", "Error accessing file: " + e.getMessage());
                    m_bTakePic= false;
                    mCamera.mCameraInstance.startPreview();
                    return;
                }
                
                // Decoded at full size, with no sampling.
                Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                ((GLSurfaceView)findViewById(R.id.surfaceView)).setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                // The saved name is the current time in milliseconds; the edit screen receives it
                // as PicName.
                m_strFilterPicName = System.currentTimeMillis() + ".jpg";
				
                mGPUImage.saveToPictures(bitmap, ManagerDefine.PRINSNAP_FILTER_PIC_PATH, m_strFilterPicName, new GPUImage.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(final Uri uri) 
                    {
                    	
                    	CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
                    	// Records whether the shot came from a front camera, so the edit screen
                    	// gets the Facing flag.
                    	mCameraHelper.getCameraInfo(mCamera.mCurrentCameraId, cameraInfo);
                    	
                    	if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    	{
                    		m_bFaceCamera= true;
                    	}
                    	else
                    	{
                    		m_bFaceCamera= false;
                    	}
                    	
                    	pictureFile.delete();
                        new SingleMediaScanner(ActivityCamera.this, pictureFile);
                        Intent intent2 = new Intent();
                        
                        Bundle b= new Bundle();
                        // The edit screen gets the three selections, the weather, orientation as
                        // HV, the file name, the source flags and the picture scale.
                        b.putInt("Filter",m_iSelpic);
                        b.putInt("Fram",m_iSelFram);
                        b.putInt("GPS",m_iSelgps);
                        b.putSerializable("Weather", m_WeatherInfo);
                        b.putString("PicName",m_strFilterPicName);
                        b.putBoolean("Facing",m_bFaceCamera);
                        if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
            			{
                        	b.putBoolean("HV", true);
            			}
                        else
                        {
                        	b.putBoolean("HV", false);
                        }
                        b.putBoolean("LocalPic", true);
                        b.putBoolean("CameraPic", true);
                        b.putFloat("PicResizeScale", m_fPicResizeScale);
                        intent2.putExtras(b);
                        
						intent2.setClass(ActivityCamera.this,
								ActivityEditPhoto.class);
						
			            startActivity(intent2);
			            new SingleMediaScanner(ActivityCamera.this, pictureFile);
			            
                    }
                });
                new SingleMediaScanner(ActivityCamera.this, pictureFile);
            }
        });
    }
	
	/**
	 * Decodes a drawable reduced so its long side is near iLength. A bounds-only pass reads the
	 * size, then inSampleSize is the long side divided by iLength. For a 1080 by 1920 image with
	 * iLength 70, 1920 / 70 = 27, which the decoder rounds down to a power of two, 16, giving
	 * about 68 by 120. An image already within iLength is decoded as is.
	 */
	public Bitmap decodeFile2(int id,int iLength) 
	{
		
	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    opt.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(getResources(), id, opt);
	    
	    int picWidth = opt.outWidth;
	    int picHeight = opt.outHeight;
	    
	    int screenWidth = iLength ;
	    int screenHeight = iLength ;
	    opt.inSampleSize = 1;
	    
	    if(picWidth > picHeight) 
	    {
	        if (picWidth > screenWidth)
	        	opt.inSampleSize = picWidth/screenWidth ;
	        }
	    else
	    {
	        if (picHeight > screenHeight)
	        	opt.inSampleSize = picHeight/screenHeight ;
	        }
	    
	    opt.inJustDecodeBounds = false;
	    return BitmapFactory.decodeResource(getResources(), id, opt);
	}
	
	/**
	 * Holds the one open Camera and the preview and picture sizes both cameras share. The activity
	 * reaches mCameraInstance directly, and a null there means no camera is open.
	 */
	private class CameraLoader {

        /**
         * Index of the camera to open. Reading the sizes advances it four times, so with two
         * cameras it ends where it began, and with three it moves on by one.
         */
        public int mCurrentCameraId = 0;
        private Camera mCameraInstance;
        ArrayList<Camera.Size> mCameraSize;
        ArrayList<Camera.Size> mPictureSize;

        /**
         * Sizes are read first, which opens and releases each camera; then the current camera is
         * opened and set up.
         */
        public void onResume() {
        	mCameraSize=  getSameCameraSize();
        	mPictureSize= getSamePictureSize();
        	
            setUpCamera(mCurrentCameraId);
        }

        /**
         * Releasing on pause frees the camera so onResume can open it again.
         */
        public void onPause() {
            releaseCamera();
        }

        public void switchCamera()
        {
            // The old camera is released before the next id is opened. Ids cycle modulo the camera
            // count, e.g. 0 → 1 → 0 with two cameras. With no shared sizes (every camera was busy
            // when they were read), they are read again first, as on resume.
            releaseCamera();
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            if (mPictureSize.isEmpty())
                onResume();
            else
                setUpCamera(mCurrentCameraId);
            
        }

        public int getCameraId() {
            return mCurrentCameraId;
        }
        
        /**
         * Opens each camera in turn and returns the preview sizes both support, in the first
         * camera's order. The id advances twice, so with exactly two cameras it ends where it
         * started. With one camera, both passes read the same camera (id % 1 is 0). A camera that
         * can't be opened (held by another app) lists no sizes, and the other's are returned.
         */
        private ArrayList<Camera.Size> getSameCameraSize()
        {
        	ArrayList<Camera.Size> cameraSize1= new ArrayList<Camera.Size>();
        	ArrayList<Camera.Size> cameraSize2= new ArrayList<Camera.Size>();
        	ArrayList<Camera.Size> cameraSize= new ArrayList<Camera.Size>();
        	
        	//camera1
        	mCurrentCameraId= (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            mCameraInstance = getCameraInstance(mCurrentCameraId);
            
            for (Camera.Size size : null == mCameraInstance ? new ArrayList<Camera.Size>() : mCameraInstance.getParameters().getSupportedPreviewSizes()) 
            {  	
            	cameraSize1.add(size);

            } 	
            
            if (null != mCameraInstance) mCameraInstance.release();
            mCameraInstance = null;
            
            //camera2
        	mCurrentCameraId= (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            mCameraInstance = getCameraInstance(mCurrentCameraId);
            
            for (Camera.Size size : null == mCameraInstance ? new ArrayList<Camera.Size>() : mCameraInstance.getParameters().getSupportedPreviewSizes()) 
            {  	
            	cameraSize2.add(size);
            } 	
            
            if (null != mCameraInstance) mCameraInstance.release();
            mCameraInstance = null;
            
           for (int i=0;i<cameraSize1.size();i++)
           {
        	   for (int j=0;j<cameraSize2.size();j++)
               {
        		   if(cameraSize1.get(i).equals(cameraSize2.get(j)))
        		   {
        			   cameraSize.add(cameraSize1.get(i));
        			   break;
        		   }
           	   }
           }
            
            return cameraSize1.isEmpty() ? cameraSize2 : (cameraSize2.isEmpty() ? cameraSize1 : cameraSize);
        }
        
        /**
         * Same as getSameCameraSize, but for picture sizes; the result feeds
         * getOptimalPictureSize.
         */
        private ArrayList<Camera.Size> getSamePictureSize()
        {
        	ArrayList<Camera.Size> pictureSize1= new ArrayList<Camera.Size>();
        	ArrayList<Camera.Size> pictureSize2= new ArrayList<Camera.Size>();
        	ArrayList<Camera.Size> pictureSize= new ArrayList<Camera.Size>();
        	
        	//camera1
        	mCurrentCameraId= (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            mCameraInstance = getCameraInstance(mCurrentCameraId);
            
            for (Camera.Size size : null == mCameraInstance ? new ArrayList<Camera.Size>() : mCameraInstance.getParameters().getSupportedPictureSizes()) 
            {  	
            	pictureSize1.add(size);

            } 	
            
            if (null != mCameraInstance) mCameraInstance.release();
            mCameraInstance = null;
            
            //camera2
        	mCurrentCameraId= (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            mCameraInstance = getCameraInstance(mCurrentCameraId);
            
            for (Camera.Size size : null == mCameraInstance ? new ArrayList<Camera.Size>() : mCameraInstance.getParameters().getSupportedPictureSizes()) 
            {  	
            	pictureSize2.add(size);
            } 	
            
            if (null != mCameraInstance) mCameraInstance.release();
            mCameraInstance = null;
            
           for (int i=0;i<pictureSize1.size();i++)
           {
        	   for (int j=0;j<pictureSize2.size();j++)
               {
        		   if(pictureSize1.get(i).equals(pictureSize2.get(j)))
        		   {
        			   pictureSize.add(pictureSize1.get(i));
        			   break;
        		   }
           	   }
           }
            
            return pictureSize1.isEmpty() ? pictureSize2 : (pictureSize2.isEmpty() ? pictureSize1 : pictureSize);
        }
        
        /**
         * Picks the first shared picture size whose long side is at most 1280, or keeps the first
         * size if none is that small. From 4000×3000, 1920×1080, 1280×720 it picks 1280 by 720,
         * setting m_iCameraHeight to 1280 and m_iCameraWidth to 720. An empty list throws at
         * get(0).
         */
        private void getOptimalPictureSize(int iPreH,int iPreW) 
        {
        	int iLongSideLimit = 0;
        	m_iCameraHeight= mPictureSize.get(0).width;
        	m_iCameraWidth= mPictureSize.get(0).height;
        	
        	iLongSideLimit= 1280;
        	
          if (iLongSideLimit > 0) 
          {
            // 取第一個長邊不超過上限的尺寸
            for(Camera.Size size : mPictureSize)
            {
            	if(iLongSideLimit >= Math.max(size.width, size.height))
            	{
            		m_iCameraHeight= size.width;
                	m_iCameraWidth= size.height;
                	break;
            	}
            }
          }
        }
        
        
        /**
         * Opens the camera and, if it opened, sets a preview size matching the screen's aspect,
         * the picture size, the focus mode, the display orientation and mirroring, then hands it
         * to GPUImage. If the camera can't be opened, nothing is set.
         */
        private void setUpCamera(final int id) 
        {
            mCameraInstance = getCameraInstance(id);
            
            if (null != mCameraInstance) 
            {
            	Camera.Parameters parameters = mCameraInstance.getParameters();
            	int iPreH= 0;
            	int iPreW= 0;
            	
        		if (null == mCamera || null == mCamera.mCameraInstance)
        		{	
        			// nothing	
        		}
        		else
        		{
        			// An empty shared-size list is read again before matching.
        			if (mCameraSize.size()<1) mCameraSize= getSameCameraSize();
        			for (int i=0;i<mCameraSize.size();i++)
        			{
        				Log.i("ASDF", "getSupportedPreviewSizes: " + mCameraSize.get(i).width + "x" + mCameraSize.get(i).height);
        				
        				//螢幕比例
        				float p1 = (float)Datamanager.getScerrenHeight() / (float)Datamanager.getScerrenWidth();
        				float p2 = (float)mCameraSize.get(i).width / (float)mCameraSize.get(i).height;
        				
        				// Aspects are compared truncated to tenths. A 720 by 1280 screen gives 17,
        				// and so does 1920 by 1080, so they match; 1280 by 960 gives 13 and is
        				// skipped.
        				int ir1= (int)(p1 * 10F);
        				int ir2= (int)(p2 * 10F);        						
        				
        				Log.i("p1", "p1: "+ p1+",p2: "+ p2+",ir1: "+ir1+",ir2: "+ir2 );
        				
        				if(ir1==ir2)	
        				{
        					// Only a matching size wider than the current pick replaces it, so the
        					// widest match is taken. With no match the preview keeps the camera's
        					// own size.
        					if (iPreH<mCameraSize.get(i).width) // 找比例一樣的最高解析度
	        				{
	        					iPreH= mCameraSize.get(i).width;
	        					iPreW= mCameraSize.get(i).height;
	        					
	        					Log.i("m_iCameraHeight", "iPreH: "+ iPreH+",iPreW: "+ iPreW );
	        				}
        				}
        				
        				
        			}
        		}
        		
        		Log.i("setUpCamera", "iPreH:"+ iPreH + ",iPreW:" + iPreW);
        		// A preview size is set only if some size matched.
        		if (iPreH > 0) parameters.setPreviewSize(iPreH,iPreW);
        		getOptimalPictureSize(iPreH,iPreW);
        		
        		// Continuous-picture focus is used when offered; GetPic checks for it to decide
        		// whether to autofocus first.
        		if (parameters.getSupportedFocusModes().contains(
        				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) 
        		{
        			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        		}

                mCameraInstance.setParameters(parameters);
                int orientation = mCameraHelper.getCameraDisplayOrientation(ActivityCamera.this, mCurrentCameraId);
                CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
                mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
                boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                
                // Each open resets the flash to off for a front camera and to auto for a back one.
                m_iLightType= flipHorizontal?1:2;
                // In landscape no mirroring is passed, and the front-camera flag goes in the last
                // argument instead. In portrait a front camera is mirrored.
                if (m_linear_grid_show9.getWidth() > m_linear_grid_show9.getHeight())
                {
                	flipHorizontal= false;
                	if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                	{
                		mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, true);
                	}
                	else
                	{
                		mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
                	}
                	
                }
                else
                {
                	mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);	
                }
                               
            }
        }

        /**
         * Returns null instead of throwing when the camera can't be opened.
         */
        private Camera getCameraInstance(final int id) {
            Camera c = null;
            
            
            try {
                c = mCameraHelper.openCamera(id);
                
                
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        }

        /**
         * Clears the preview callback before releasing and nulls the field; with no camera open
         * (none could be opened, or already released) it does nothing.
         */
        private void releaseCamera() {
            if (null == mCameraInstance) return;
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.release();
            mCameraInstance = null;
        }
    }
	
	public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /** Create a File for saving an image or video */
    private static File getOutputMediaFile(int type){
    	// The file goes in the app's subfolder of the public Pictures folder, which is created if
    	// needed. Returns null if the folder can't be made or the type is unknown. Names have
    	// one-second resolution, so two shots in the same second get the same name.
    	File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES), ManagerDefine.PRINSNAP_FILTER_PIC_PATH);

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
            "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
            "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }
    
    /**
     * Installs the filter only if none is installed yet or the new one is of another class; a null
     * filter is then ignored. Each install creates a new adjuster for the seek bar.
     */
    private void switchFilterTo(final GPUImageFilter filter) 
    {
        if (mFilter == null 
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) 
        {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
    {
        // The seek bar scales the current filter's strength; before any filter is installed it
        // does nothing.
        if (mFilterAdjuster != null) 
        {
            mFilterAdjuster.adjust(progress);
        }
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    
	/**
	 * Picks the best enabled provider with default criteria and uses only its last known location.
	 * A null location stops the lookup.
	 */
	private void locationServiceInitial() {

		lms = (LocationManager) getSystemService(LOCATION_SERVICE);	//取得系統定位服務
		Criteria criteria = new Criteria();	//資訊提供者選取標準
		bestProvider = lms.getBestProvider(criteria, true);	//選擇精準度最高的提供者
		Location location = lms.getLastKnownLocation(bestProvider);
		getLocation(location);
	}
	
	/**
	 * The address comes first because the weather query uses the city it sets.
	 */
	private void getLocation(Location location) {	//依位置取得地址與天氣
		if(location != null) {
			getAddressByLocation(location);
			GetWeatherInfo();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		getLocation(location);
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/**
	 * Queries a public weather service on a new thread for the city in m_WeatherInfo, URL-encoded.
	 * The base address comes from AppInfo, with the given default. Any failure is only logged.
	 */
	public void GetWeatherInfo()
	{
		
			final String queryString = AppInfo.GetWeatherServerURL("https://query.yahooapis.com") + "/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select"
					+ "%20woeid%20from%20geo.places(1)%20"
					+ "where%20text%3D%22" + Uri.encode(m_WeatherInfo.strCity) + "%22)&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
	
			Thread webserviceThread = new Thread() {
				public void run() {
					try {
						String result = httpGET(queryString);
						Log.e("result", result);
						if (result != null) {
							ParserWeatherData(result);
						}
					} catch (Exception e) {
						Log.e("error", e.toString());
					}
				}
			};
			webserviceThread.start();
	}
	
	/**
	 * Returns the body for status 200, and null for any other status or an I/O error.
	 */
	protected String httpGET(String url) {
		HttpGet getRequest = new HttpGet(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(getRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				return strResult;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the connection, its body read or not
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * These helpers throw JSONException when the key is missing or holds the wrong type.
	 */
	private static JSONObject getObject(String tagName, JSONObject jObj)
			throws JSONException {
		JSONObject subObj = jObj.getJSONObject(tagName);
		return subObj;
	}

	private static String getString(String tagName, JSONObject jObj)
			throws JSONException {
		return jObj.getString(tagName);
	}

	private static float getFloat(String tagName, JSONObject jObj)
			throws JSONException {
		return (float) jObj.getDouble(tagName);
	}

	private static int getInt(String tagName, JSONObject jObj)
			throws JSONException {
		return jObj.getInt(tagName);
	}
	
	/**
	 * Reads query.count, then reads from query.results.channel the wind speed, humidity, sunrise,
	 * sunset, condition code and temperature. A missing query or a count of 0 stores a no-data
	 * message instead. A missing key throws JSONException, which skips the store and refresh
	 * below.
	 */
	protected void ParserWeatherData(String c_strJson) {
		try {
			JSONObject jsonObj = new JSONObject(c_strJson);
			
			if (false == jsonObj.has("query")) {
				m_WeatherInfo.m_strMessage = "查無資料";
			} else {

				JSONObject sysObj = getObject("query", jsonObj);

				if (getString("count", sysObj).equals("0")) {
					m_WeatherInfo.m_strMessage = "查無資料";
				} else {
					JSONObject sysObj2 = getObject("results", sysObj);

					JSONObject sysObj3 = getObject("channel", sysObj2);
					JSONObject sysObj4 = getObject("wind", sysObj3);
					m_WeatherInfo.strspeed = getString("speed", sysObj4);
					
					JSONObject sysObj4_1 = getObject("atmosphere", sysObj3);
					m_WeatherInfo.strhumidity  = getString("humidity", sysObj4_1);
					
					JSONObject sysObj4_2 = getObject("astronomy", sysObj3);
					m_WeatherInfo.strSun  = getString("sunrise", sysObj4_2);
					m_WeatherInfo.strSunset  = getString("sunset", sysObj4_2);
					
					JSONObject sysObj5 = getObject("item", sysObj3);
					JSONObject sysObj6 = getObject("condition", sysObj5);
					m_WeatherInfo.strWeather = getString("code", sysObj6);
					
					// A temperature that is not an integer throws NumberFormatException, which
					// this catch does not take; the worker thread in GetWeatherInfo logs it.
					int itemp = Integer.parseInt(getString("temp", sysObj6));
					float ftemp = itemp;
					if (m_bTempType)
					{
						// Integer arithmetic truncates before the float. 75 gives 43 × 5 / 9 = 23,
						// stored as "23.0"; 31 gives −5 / 9 = 0.
						ftemp= (float)((itemp-32)*5/9);
					}
					
					m_WeatherInfo.strTemp=  (ftemp+"");
				}

			}
			
			// Runs on the weather worker thread. MSG_REFRESHWEATHER moves the overlay update onto the
			// handler.
			Datamanager.SetWeather(m_WeatherInfo);
			m_handler.sendEmptyMessage(ManagerDefine.MSG_REFRESHWEATHER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts down m_iTimeType seconds: one MSG_GETPIC per second from a worker thread, after
	 * dropping any pending ticks from an earlier countdown.
	 */
	public void RunCapPic()
	{
		m_bRun=true;
		m_iCountDown=m_iTimeType;
		m_tvDelayTime.setVisibility(View.VISIBLE);
		m_tvDelayTime.setText(""+m_iTimeType);
		m_handler.removeMessages(ManagerDefine.MSG_GETPIC);
		
		Thread countDownThread = new Thread() {
			public void run() {
				
					while (m_bRun)
					{
						// The thread sends exactly m_iTimeType ticks, one second apart. The outer
						// loop runs once because m_bRun is cleared after them.
						for(int i=0;i<m_iTimeType;i++)
						{
							try {
								Thread.sleep(1000);
								m_handler.sendEmptyMessage(ManagerDefine.MSG_GETPIC);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						m_bRun=false;
					}
			}
		};
		countDownThread.start();
		
		
	}
	
	
	/**
	 * Fills city and country from the first geocoder result: the admin area with a trailing "
	 * City" removed, and the country name. It runs on the calling thread. Any failure, including
	 * an empty result, is logged and leaves later fields unchanged. Returns "" when the lookup
	 * fails before the admin area is read.
	 */
	public String getAddressByLocation(Location location) {
		String returnAddress="";
		try {
			if (location != null) {
				Double longitude = location.getLongitude();
				Double latitude = location.getLatitude();
				Geocoder gc = new Geocoder(this, Locale.getDefault());
				List<Address> lstAddress = gc.getFromLocation(latitude,
						longitude, 1);

				returnAddress = lstAddress.get(0).getAdminArea();
				m_WeatherInfo.strCity = returnAddress;
				m_WeatherInfo.strCity=  m_WeatherInfo.strCity.replace(" City", "");

				m_WeatherInfo.strCountry = lstAddress.get(0).getCountryName();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnAddress;
	}

	/**
	 * GPUImage calls this for each filtered thumbnail that InitialFilterPic requested.
	 */
	@Override
	public void response(Object item) 
	{
		m_picVec.add((Bitmap)item);
	}
	
	/**
	 * Polls from a worker thread until the frame view has been laid out (width above 0). It then
	 * posts SET_VIEW_FRAM once, so size-dependent setup never sees a zero size.
	 */
	public void RunFixView()
	{
		m_bRunFixView= true;
		Thread layoutWaitThread = new Thread()
		{
			public void run() 
			{
				while (m_bRunFixView) 
				{
					// The thread spins without sleeping until the width is above 0. It then waits
					// 10 ms, posts once and stops.
					if (m_linear_grid_show9.getWidth() > 0)
					{
						try 
						{
							Thread.sleep(10);
							m_handler.sendEmptyMessage(ManagerDefine.SET_VIEW_FRAM);
							m_bRunFixView=false;
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
		};
		layoutWaitThread.start();
	}
	
	/**
	 * Confirm runs the listener; cancel only closes the dialog.
	 */
	public AlertDialog newAlertDialog(String titleStr, String msgStr,
 			final DialogInterface.OnClickListener l) 
     {
         return new AlertDialog.Builder(this)
 		.setIcon(android.R.drawable.ic_dialog_alert)
 		.setTitle(titleStr)
 		.setMessage(msgStr)
 		.setPositiveButton(getString(R.string.confirm),l)
 		.setNegativeButton(getString(R.string.CANCEL), null)
 		.create();
     }
	
	/**
	 * Confirming the back-key dialog closes the activity.
	 */
	protected DialogInterface.OnClickListener alertClick = new DialogInterface.OnClickListener() 
	{
		public void onClick(DialogInterface dialog, 
							int which) 
		{
			finish();
		}
	};
	
	/**
	 * Back asks for confirmation, and the focus key captures like the capture button. Other keys
	 * are reported unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, 
			 				 KeyEvent event) 
	{
		boolean bRet= false;
		
		if( keyCode == KeyEvent.KEYCODE_BACK ) 
		{
			bRet= true;
			newAlertDialog("", getString(R.string.CHECK_SAVE_PHOTO), alertClick).show();
		}
		else if (keyCode == KeyEvent.KEYCODE_FOCUS) 
		{
			bRet= true;
			if (!m_bTakePic) 
			{
				m_bTakePic= true;
				if(m_iTimeType>0)
				{
					RunCapPic();
				}
				else
				{
					GetPic();
				}
			}
		}
		
		return bRet;
	}
	
	/**
	 * Scroll offsets of the category strip: m_iPre at the previous settle, m_iNow at this one.
	 * checkScroll compares them to tell the scroll direction.
	 */
	public int m_iPre=0;
	public int m_iNow=0;
	
	/**
	 * Touches on the frame go to onTouch(MotionEvent). For the category scrollers, a press records
	 * the starting offset and a release starts polling until the scroll settles. false is returned
	 * so the scroller still scrolls.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		boolean bRet= false;
		
		if(R.id.linear_grid_show9 == v.getId())
		{
			bRet= onTouch(event);
		}
		else
		{
			switch (event.getAction()) 
			{
				case MotionEvent.ACTION_DOWN:  // 第一個手指接觸屏幕
				case MotionEvent.ACTION_POINTER_DOWN:  // 除第一個手指之外的手指接觸屏幕
					if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
					{
						m_iPre= m_sScrollView.getScrollY();
						m_iNow= m_sScrollView.getScrollY();
					}
					else
					{
						m_iPre= m_horizontalScrollView2.getScrollX();
						m_iNow= m_horizontalScrollView2.getScrollX();
					}

					
					break;
				
				case MotionEvent.ACTION_UP:
					showProgressDlg("");
					
					if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
					{
						// Portrait uses the vertical scroller with touchEventIdH; landscape uses
						// the horizontal one with touchEventIdV.
						handler.sendMessageDelayed(handler.obtainMessage(touchEventIdH, v), 10);//10毫秒
					}
					else
					{
						handler.sendMessageDelayed(handler.obtainMessage(touchEventIdV, v), 10);//10毫秒
					}
					
					break;
			}
		}
		
		return bRet;
	}
	
	/**
	 * Offset seen at the previous poll, shared by both pollers.
	 */
	private int lastY = 0;

	
	/**
	 * Private message codes for the handler below, kept apart from the activity's own codes.
	 */
	private int touchEventIdH = -9983761;
	private int touchEventIdV = -9983762;
	//當前滾動的狀態
	
    public Handler handler = new Handler() 
    {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			View scroller = (View) msg.obj;
			if (msg.what == touchEventIdH)
			{
				if (lastY == scroller.getScrollY())
				{
					m_iNow= m_sScrollView.getScrollY();
					checkScroll();
					
					if (TYPE_Filter == m_iFilterType)
					{
						SetDownLoadButton(false);
					}
					else
					{
						SetDownLoadButton(true);
					}
					
					InitFilter_Bar_Content();	
					
					
					
					dismissProgressDlg();
					
					// After a settle the reference point is pinned at 0 in the filter category and
					// at 1000 in the overlay category. Any later offset therefore counts as
					// forward from filters and as backward from overlays.
					m_iPre= m_iNow;
					
					if (m_iFilterType == TYPE_Filter)
					{
						m_iPre=0;
					}
					
					if (TYPE_GPS == m_iFilterType)
					{
						m_iPre=1000;
					}
				}
				else
				{
					// While the scroller is still moving, the poll is reposted 1 ms later and the
					// offset remembered.
					handler.sendMessageDelayed(handler.obtainMessage(touchEventIdH, scroller), 1);
					lastY = scroller.getScrollY();
				}
			}
			else if (msg.what == touchEventIdV)
			{
				if (lastY == scroller.getScrollX())
				{
					// checkScroll reads the horizontal offset itself and replaces this value.
					m_iNow= m_horizontalScrollView2.getScrollY();
					checkScroll();
					
					if (TYPE_Filter == m_iFilterType)
					{
						SetDownLoadButton(false);
					}
					else
					{
						SetDownLoadButton(true);
					}
					InitFilter_Bar_Content();	
					
					dismissProgressDlg();
					
					m_iPre= m_iNow;
					
					if (m_iFilterType == TYPE_Filter)
					{
						m_iPre=0;
					}
					
					if (TYPE_GPS == m_iFilterType)
					{
						m_iPre=1000;
					}
				}
				else
				{
					handler.sendMessageDelayed(handler.obtainMessage(touchEventIdV, scroller), 1);
					lastY = scroller.getScrollX();
				}
			}
		}
	};
	
	/**
	 * Moves the category one step in the scroll direction, never past filters or overlays. The
	 * absolute offset then overrides it: above 300 always means overlays, below 50 always filters.
	 * In frames with m_iPre at 120, a settle at 200 moves to overlays and one at 40 moves to
	 * filters. An unchanged offset counts as backward. A change shows the dialog that the handler
	 * then closes.
	 */
	public void checkScroll()
	{
		int iSel= m_iFilterType;
		
		
		if (m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
		{
			m_iNow= m_sScrollView.getScrollY();
		}
		else
		{
			m_iNow= m_horizontalScrollView2.getScrollX();
		}
		
		if (m_iNow>m_iPre)
		{
			if (TYPE_GPS == m_iFilterType)
			{
				
			}
			else
			{
				iSel++;
			}
		}
		else
		{
			if (TYPE_Filter == m_iFilterType)
			{
				
			}
			else
			{
				iSel--;
			}
			
		}
		
		if (m_iNow>300)
		{
			iSel=TYPE_GPS;
		}
		
		if (m_iNow<50)
		{
			iSel=TYPE_Filter;
		}
		
		if (iSel != m_iFilterType)
		{
			showProgressDlg("");
			m_iFilterType=iSel;
		}
	}
	/**
	 * 1 after one finger goes down, 2 once a second finger is down, and back to 0 when a
	 * two-finger touch ends.
	 */
	int movingMode = 0;  // none,drag,zoom
	float xDown = 0;
	float yDown = 0;
	
	/**
	 * A one-finger press released within 800 ms counts as a tap and calls pic(). Moving the finger
	 * doesn't cancel it, but a second finger does. Returns the activity's own onTouchEvent result.
	 */
	public boolean onTouch(MotionEvent event) 
	{
		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
			
				case MotionEvent.ACTION_DOWN:
					Log.i("onTouch", "ACTION_DOWN");
					xDown = event.getX();
					yDown = event.getY();
					movingMode = 1;
					time_down= System.currentTimeMillis();
					time_up= System.currentTimeMillis();
					break;
					
				case MotionEvent.ACTION_POINTER_DOWN:
					Log.i("onTouch", "ACTION_POINTER_DOWN");
					mX0 = event.getX(0);
			        mY0 = event.getY(0);
			        mX1 = event.getX(1);
			        mY1 = event.getY(1);
			        movingMode = 2;
					break;
					
				case MotionEvent.ACTION_POINTER_UP:
					Log.i("onTouch", "ACTION_POINTER_UP");
					break;
					
				case MotionEvent.ACTION_UP:
					Log.i("onTouch", "ACTION_UP");
					
					if (movingMode == 1)
					{
						time_up=System.currentTimeMillis();
						long lPressTime= time_up-time_down;
						if (lPressTime<=800)
						{
							pic();
						}
						break;
					}
					else if (2 == movingMode)
					{
						movingMode=0;
					}
					break;
				
				case MotionEvent.ACTION_MOVE:
					Log.i("onTouch", "ACTION_MOVE");
					
					if (movingMode == 1) 
					{	
						xDown = event.getX();
						yDown = event.getY();
					}
					break; 
					
				
			
		}
			
		return super.onTouchEvent(event);
	}
	float mX0, mY0, mX1, mY1;
    
    long time_down = 0;
    long time_up = 0;
    
    /**
     * A tap on the frame first closes any open panel. Only when none is open does it capture, once
     * per pending shot.
     */
    public void pic()
    {
    	if (m_bFilter || m_bGridShow || m_bLightShow || m_bTimeShow)
    	{
    		vClearAllSetting();
    	}
    	else
    	{
    		if (!m_bTakePic) 
    		{
    			m_bTakePic= true;
    			if(m_iTimeType>0)
    			{
    				RunCapPic();
    			}
    			else
    			{
    				GetPic();
    			}
    		}
    	}
    }
    
    /**
     * Picture sizes collected in onResume; the list is created in onCreate.
     */
    public ArrayList<Camera.Size> m_pictureSize= null;
}
