/*
 * Edits one photo named in the intent extras and saves or prints the result. onCreate decodes the
 * picture, then rotates, crops and shrinks it by device brand, orientation and source. It renders
 * filter thumbnails in the background, which arrive through response(), and starts a thread that
 * waits for layout and posts 801 so SetViewFram can size the editing area. The adapter reports
 * grid choices as 901 on CameraHandler, which stores the filter, frame or location index and
 * redraws. Saving merges the grid overlay, the edited view and a mask bitmap into one image. The
 * selections and the pan/zoom matrix go to Datamanager so they outlive recreation and the print
 * round trip.
 */
package com.evreza.prinsnap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.evreza.AppInfo.AppInfo;
import com.evreza.HitiChunk.HitiChunkUtility;
import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.BorderInfo;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.GridImageAdapter;
import com.evreza.prinsnap.common.HorizontalScrollListView;
import com.evreza.prinsnap.common.LocationInfo;
import com.evreza.prinsnap.common.LocationView;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.prinsnap.common.RefreshViewInfo;
import com.evreza.prinsnap.common.WeatherInfo;
import com.evreza.service.upload.UploadService;
import com.evreza.service.upload.UploadUtility;
import com.evreza.utility.FileUtility;
import com.jalmetra.prinsnap.ImageViewHelper;
import com.jalmetra.prinsnap.SuperImageView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;

/**
 * Listens to the seek bar for filter strength, to buttons for clicks, to GPUImage for
 * saved-picture and per-filter thumbnail callbacks, and to the category scroll view for touches.
 */
public class ActivityEditPhoto extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		GPUImage.OnPictureSavedListener, GPUImage.ResponseListener, View.OnTouchListener 
{

	/**
	 * Category values held in m_iFilterType; checkScroll steps between them by adding or
	 * subtracting 1, so they must stay 0, 1 and 2 in that order.
	 */
	public static int TYPE_Filter = 0;
	public static int TYPE_Frame = 1;
	public static int TYPE_GPS = 2;

	public ImageView m_img_switch_camera = null;
	public ImageView m_imv_capture = null;
	public ImageView m_imv_filter = null;
	public ImageView m_imv_lib = null;
	public LinearLayout m_bar = null;
	public ImageView m_imv_member = null;
	public ImageView m_imv_set = null;
	public ImageView m_img_switch_light = null;
	public ImageView m_img_switch_time = null;
	public ImageView m_img_switch_grid = null;
	public LinearLayout m_linear_grid_bk = null;

	public boolean m_bFilter = false;
	public ImageView m_imv_filter_sel = null;
	public ImageView m_imv_border = null;
	public ImageView m_imv_gps = null;
	
	public LinearLayout m_linearPhotobtn = null;
	
	/**
	 * Stays -1 only until onCreate sets it to TYPE_Filter.
	 */
	public int m_iFilterType = -1;
	
	public SeekBar m_SeekBar = null;
	public LinearLayout m_lg = null;	

	public ImageView m_imvfilterdowm = null;

	public Vector<LinearLayout> m_lisel_vec = new Vector<LinearLayout>();

	private static final int REQUEST_PICK_IMAGE = 1;

	/**
	 * Chosen filter, frame and location indices; -1 means none. They index m_picVec, the border
	 * list and the location lists.
	 */
	public int m_iSelpic = -1;
	public int m_iSelFram = -1;
	public int m_iSelgps = -1;

	public LinearLayout m_ltop = null;
	public LinearLayout m_lleft = null;
	public LinearLayout m_lright = null;
	public LinearLayout m_lbottom = null;	
	public LinearLayout m_lmiddle = null;
	
	public LinearLayout m_linear_grid_show9 = null;
	
	public LinearLayout m_linearMetal = null;

	/**
	 * True for a portrait picture. It picks the portrait or landscape layout views, the list
	 * widget and the V or H asset sets.
	 */
	private boolean m_bHVFlag = true;
	
	private boolean getService = false;
	
	private String bestProvider = LocationManager.GPS_PROVIDER;
	
	public WeatherInfo m_WeatherInfo = new WeatherInfo();
	
	/**
	 * m_bPicTmp is a low-resolution preview, m_bPicTmpCut the rotated and cropped working image,
	 * and m_bPicTmpNew the filtered image shown in imageViewEdit.
	 */
	public Bitmap m_bPicTmp = null;
	public Bitmap m_bPicTmpCut = null;
	public Bitmap m_bPicTmpNew = null;
	
	/**
	 * response() fills this with one thumbnail per rendered filter; InitFilter_Bar_Content reads
	 * element 0, so at least one must have arrived first.
	 */
	public Vector<Bitmap> m_picVec = new Vector<Bitmap>();
	
	public String m_strFilterPicName = "";
	private final int GS_COLOR = 0xffeeeeee;
	/**
	 * Colour passed to HitiChunkUtility.GetMaskFromFile when the mask of a picture given by
	 * absolute path is read.
	 */
	private final int GS_COLOR_NO_ALPHA = 0xeeeeee;
	
	/**
	 * Rebuilt by GetGoldBitmap from the border layer, the picture's own mask and the location
	 * metal layer, then saved next to the photo.
	 */
	private Bitmap m_maskBmp = null;
	
	private DisplayMetrics dm;
	
	private Uri m_Uri = null;
	
    public String m_strPicPath = "";
    public String m_strGoldPicPath = "";
    public ImageViewHelper impic = null;
    
    public ImageButton zoomInButton = null;
    public ImageButton zoomOutButton = null;
    
    public SuperImageView sImage = null;
    public LocationView m_lo = null;
    public Bitmap m_bLocalMetal = null;
    
    public HorizontalScrollListView m_horizontalScrollListView1 = null;
    
    public ListView m_listView1 = null;
    
    public GridImageAdapter m_GridImageAdapter = null;
    
    public Bitmap  m_bmtmp = null;
    public ImageView m_imvDownLoad = null;
    
    public LinearLayout m_lineardownload = null;
    public LinearLayout m_linear_filter_content = null;
    
    private GPUImageFilter mFilter;
    private GPUImageView mGPUImageView;
    
    private ImageView imageViewEdit;
    
    /**
     * Volatile because RunFixView's polling thread reads it while the UI thread sets it.
     */
    public volatile boolean m_bRunFixView = false;
    
    public int m_iAutoUpload = 0;
    
    /**
     * Set only when the picture comes by absolute path; GetGoldBitmap then draws it through the
     * current image matrix.
     */
    public Bitmap m_orgPicmaskBmp = null;
    
    /**
     * Once set, onClick ignores every button until onResume clears it; it is set when the user
     * leaves for another screen.
     */
    public boolean m_bChangeClick = false;
    
    private LocationManager lms; 
    
    public AlertDialog m_dlgShare = null;
    
    /**
     * Set by saveImage and cleared by rotation or a grid rebuild; back and switch-camera ask for
     * confirmation while it is false.
     */
    public boolean m_bSaveFlag = false;
    public boolean m_bRunTest = false;
    
    /**
     * Crop target for the long and short side. Camera pictures multiply it by PicResizeScale, so a
     * scale of 1.5 gives 1500 by 960.
     */
    public int m_iPicHeight = 1000;
    public int m_iPicWidth = 640;
    
    /**
     * Ratio from the 640x1000 frame space to the on-screen middle area, computed in SetViewFram;
     * it scales border bitmaps and the image matrix.
     */
    public float m_fScale = 1.0f;
    
    public ScrollView m_sScrollView = null;
    public HorizontalScrollView m_horizontalScrollView2 = null;
    
    private Location location;
    
    /**
     * Last sampled scroll offset (Y for portrait, X for landscape); the handler compares each new
     * sample with it to detect that scrolling stopped.
     */
    private int lastY=0;
    
	/**
	 * Message ids for the portrait and landscape polling; they only need to differ from each
	 * other.
	 */
	private int touchEventIdH = -9983761;
	private int touchEventIdV = -9983762;
	
	/**
	 * After the finger lifts, samples the scroll offset about every millisecond until two samples
	 * match. Then it picks the category with checkScroll, shows the download strip for frames and
	 * locations, rebuilds the grid and closes the progress dialog.
	 */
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
					m_iNow = m_sScrollView.getScrollY();
					checkScroll();
					if(TYPE_Filter == m_iFilterType)
					{
						SetDownLoadButton(false);
					}
					else
					{
						SetDownLoadButton(true);
					}
					InitFilter_Bar_Content();
					dismissProgressDlg();
					// m_iPre is reset so the next settle compares correctly: 0 after Filter, so
					// any offset counts as forward, and 1000 after GPS, so any offset counts as
					// backward. For example, after GPS a settle at 200 is below 1000 and moves
					// back to Frame.
					m_iPre = m_iNow;
					if(m_iFilterType == TYPE_Filter)
					{
						m_iPre = 0;
					}
					
					if(TYPE_GPS == m_iFilterType)
					{
						m_iPre = 1000;
					}
				} 
				else 
				{
					// Still scrolling: poll again until the position settles
					Message msgs = handler.obtainMessage(touchEventIdH, scroller);
					handler.sendMessageDelayed(msgs, 1);
					lastY = scroller.getScrollY();
				}
			} 
			else if (msg.what == touchEventIdV) 
			{
				// Landscape variant: the same settle test on the X offset, reusing lastY to hold
				// X.
				if (lastY == scroller.getScrollX()) 
				{
					m_iNow = m_horizontalScrollView2.getScrollY();
					checkScroll();
					if(TYPE_Filter == m_iFilterType)
					{
						SetDownLoadButton(false);
					}
					else
					{
						SetDownLoadButton(true);
					}
					InitFilter_Bar_Content();
					dismissProgressDlg();
					m_iPre = m_iNow;
					if(m_iFilterType == TYPE_Filter)
					{
						m_iPre = 0;
					}
					
					if(TYPE_GPS == m_iFilterType)
					{
						m_iPre = 1000;
					}
					
				} 
				else 
				{
					// Still scrolling: poll again until the position settles
					Message msgs = handler.obtainMessage(touchEventIdV, scroller);
					handler.sendMessageDelayed(msgs, 1);
					lastY = scroller.getScrollX();
				}
			}
		}
	};	
	
	// 801: frame view ready, 901: grid item chosen, 902: refresh preview, 903: show progress
	protected Handler CameraHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 801:
				SetViewFram();
				break;
			case 901:
			{
				// The adapter sends the category and chosen index. Each branch refreshes the grid
				// highlight, stores the index and applies it to the preview.
				RefreshViewInfo info = (RefreshViewInfo) msg.obj;
				if(ManagerDefine.TYPE_Filter == info.m_Camera_Type)
				{
					m_GridImageAdapter.notifyDataSetChanged();
					m_iSelpic = info.m_sel;
					vSetCameraFilter();
				}
				else if(ManagerDefine.TYPE_Frame == info.m_Camera_Type)
				{
					m_GridImageAdapter.notifyDataSetChanged();
					m_iSelFram = info.m_sel;
					vSetCameraFram();
				}
				else if(ManagerDefine.TYPE_GPS == info.m_Camera_Type)
				{
					m_GridImageAdapter.notifyDataSetChanged();
					m_iSelgps = info.m_sel;
					vSetCameraGPS();
				}
				// Closes the progress dialog that an 903 message or a touch opened.
				dismissProgressDlg();
				break;
			}
			case 902:
				ResetNewView();
				break;
			case 903:
				showProgressDlg();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		String brand = Build.BRAND;		
		m_BorderParser = Datamanager.getBorderParser();
		m_LocationParser = Datamanager.getLocationParser();

		// getExtras must be non-null here. HV is the requested orientation; when an absolute path
		// is given, the picture's real width and height decide it.
		m_bHVFlag = this.getIntent().getExtras().getBoolean("HV");
		
		String strABSPicName = this.getIntent().getExtras().getString("ABSPicName","");

		if(strABSPicName.length() > 0)
		{
			m_bHVFlag =  GetPicHV(strABSPicName);
		}	
		
		if(m_bHVFlag)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏 
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//強制轉橫屏
			// For this brand in landscape, the navigation and status bars are hidden.
			if (brand.contains("Sony")) 
			{
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			}
		}
		
		setContentView(R.layout.activity_gallery2_tmp3);

		((SeekBar) findViewById(R.id.seekBar)).setOnSeekBarChangeListener(this);
		findViewById(R.id.button_choose_filter).setOnClickListener(this);

		mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
		m_iSelpic = this.getIntent().getExtras().getInt("Filter");
		m_iSelFram = this.getIntent().getExtras().getInt("Fram");
		m_iSelgps = this.getIntent().getExtras().getInt("GPS");
		
		m_WeatherInfo = Datamanager.getWeatherInfo();
		
		m_strFilterPicName = this.getIntent().getExtras().getString("PicName");
		// Without ABSPicName the picture is PicName inside the zGPUImage folder of the public
		// Pictures directory.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zGPUImage");
		String path = mediaStorageDir.getPath() + File.separator
				+ m_strFilterPicName;
		
		String absPicPath = this.getIntent().getExtras().getString("ABSPicName","");
		if(absPicPath.length() > 0)
		{
			path = absPicPath;
			// An empty ARGB bitmap the size of the picture, which GetMaskFromFile fills with the
			// mask stored in the file.
			Bitmap bmp = BitmapFactory.decodeFile(absPicPath);
			m_orgPicmaskBmp = Bitmap.createBitmap( bmp.getWidth(), bmp.getHeight(),Bitmap.Config.ARGB_8888);
			HitiChunkUtility.GetMaskFromFile(absPicPath,m_orgPicmaskBmp, GS_COLOR_NO_ALPHA);
		}
		
		boolean bLocalPic = this.getIntent().getExtras().getBoolean("LocalPic");
		
		// Low-resolution preview; decodePreviewFile always samples at 10 and ignores its second
		// argument.
		m_bPicTmp = decodePreviewFile(path,90);		
		boolean bCameraPicFlag = getIntent().getExtras().getBoolean("CameraPic", false);
		float fPicScale = 1;
		
		if(bCameraPicFlag)
		{
			fPicScale =  getIntent().getExtras().getFloat("PicResizeScale");
		}
		// Target crop size. For example, a camera picture with scale 1.5 gives 1500 by 960; other
		// pictures use 1000 by 640.
		int iPich =(int) (m_iPicHeight*fPicScale);
		int iPicw =(int) (m_iPicWidth*fPicScale);
		
		// Rotation depends on brand, orientation, whether the picture is local and whether it came
		// from the camera. The Facing extra adds 180 degrees. Cropping happens only when no
		// absolute path was given, so such pictures keep their full size.
		if (brand.contains("samsung")||brand.toLowerCase().contains("asus")) 
		{
			if(m_bHVFlag)
			{
				if(bLocalPic)
				{
					if(bCameraPicFlag)
					{
						m_bPicTmpCut = RotateBitmap(BitmapFactory.decodeFile(path),90.0f);
					}
					else
					{
						m_bPicTmpCut = RotateBitmap(BitmapFactory.decodeFile(path),0.0f);
					}
				}
				else
				{
					m_bPicTmpCut = RotateBitmap(BitmapFactory.decodeFile(path),0.0f);
				}
				
				if(getIntent().getExtras().getBoolean("Facing",false))
				{
					m_bPicTmpCut = RotateBitmap(m_bPicTmpCut,180);
				}
				
				if(absPicPath.length() == 0)
				{
					m_bPicTmpCut = ImageCrop(m_bPicTmpCut, iPich  , iPicw  , true);
				}			
				
				// Only this brand branch turns the preview by 90 degrees.
				m_bPicTmp = RotateBitmap(m_bPicTmp, 90);
			}
			else
			{
				m_bPicTmpCut =RotateBitmap(BitmapFactory.decodeFile(path),0.0f);	
				if(absPicPath.length() == 0)
				{
					m_bPicTmpCut = ImageCrop(m_bPicTmpCut,  iPich  , iPicw  , true);
				}	
				
			}
			
		}
		else if (brand.contains("Sony")) 
		{
			if(m_bHVFlag) 
			{					
				if(bCameraPicFlag)
				{
					m_bPicTmpCut = RotateBitmap(
							BitmapFactory.decodeFile(path),
							90.0f); 
				}
				else
				{	
					m_bPicTmpCut = RotateBitmap(
							BitmapFactory.decodeFile(path),
							0.0f); 
				}				
				if(getIntent().getExtras().getBoolean("Facing",false))
				{
					m_bPicTmpCut = RotateBitmap(m_bPicTmpCut,180);
				}
			}
			else
			{
				if(bLocalPic)
				{
					m_bPicTmpCut = RotateBitmap(
							BitmapFactory.decodeFile(path),
							0.0f); 
				}
				else
				{
					m_bPicTmpCut = RotateBitmap(BitmapFactory.decodeFile(path),0.0f);
				}
				
			}
			
			if(absPicPath.length() == 0)
			{
				m_bPicTmpCut = ImageCrop(m_bPicTmpCut, iPich  , iPicw  , true);
			}			
		}
		else
		{
			if(m_bHVFlag)
			{
				m_bPicTmpCut = RotateBitmap(BitmapFactory.decodeFile(path), 0.0f); 
			}
			else
			{
				if(bLocalPic)
				{										
					if(absPicPath.length() > 0)
					{
						m_bPicTmpCut = RotateBitmap(
								BitmapFactory.decodeFile(path),
								0.0f); 
					}
					else
					{
						m_bPicTmpCut = RotateBitmap(BitmapFactory.decodeFile(path),-90f);
					}

				}
				else
				{
					if(absPicPath.length() > 0)
					{
						m_bPicTmpCut =RotateBitmap(BitmapFactory.decodeFile(path),0.0f);		
					}
					else
					{
						m_bPicTmpCut =RotateBitmap(BitmapFactory.decodeFile(path),-90.0f);
					}
					
				}		
				if(getIntent().getExtras().getBoolean("Facing",false))
				{
					m_bPicTmpCut = RotateBitmap(m_bPicTmpCut,180);
				}
				
			}			
			if(absPicPath.length() == 0)
			{
				m_bPicTmpCut = ImageCrop(m_bPicTmpCut, iPich  , iPicw  , true);
			}
		}
		
		// These filter indices get the dark frame overlay; ResetNewView checks the same list, so
		// change both together.
		if( 4==m_iSelpic|| 6==m_iSelpic|| 7==m_iSelpic|| 8==m_iSelpic|| 10==m_iSelpic|| 11==m_iSelpic|| 12==m_iSelpic)
		{
			m_bPicTmpCut = AddDark(m_bPicTmpCut);
		}
		Log.i("m_bPicTmpCut Ori","m_bPicTmpCut.getWidth() =  "+m_bPicTmpCut.getWidth()+",m_bPicTmpCut.getHeight()"+ m_bPicTmpCut.getHeight() +",fScale ="+m_fScale);
		// Shrinks by an integer divisor of the width. For example, width 3264 gives i=3 and factor
		// 0.333, so about 1088 wide; width 2500 gives i=2. The height test then runs on the
		// already reduced bitmap.
		if(m_bPicTmpCut.getWidth() > 2000 )
		{
			int i = m_bPicTmpCut.getWidth() / 1000;
			float f = 1.0f / i;				
			m_bPicTmpCut = smallSize(m_bPicTmpCut,f);			
		}
		if(m_bPicTmpCut.getHeight() > 2000 )
		{
			int i = m_bPicTmpCut.getHeight() / 1000;
			float f = 1.0f / i;				
			m_bPicTmpCut = smallSize(m_bPicTmpCut,f);			
		}		
		Log.i("m_bPicTmpCut Ori New","m_bPicTmpCut.getWidth() =  "+m_bPicTmpCut.getWidth()+",m_bPicTmpCut.getHeight()"+ m_bPicTmpCut.getHeight() +",fScale ="+m_fScale);
		// Emptied before InitialFilterPic refills it asynchronously through response().
		m_picVec.clear();
		InitialFilterPic();
			
		m_imv_capture = (ImageView) findViewById(R.id.imv_capture);
		m_imv_capture.setOnClickListener(this);
		m_imv_filter = (ImageView) findViewById(R.id.imv_filter);
		m_imv_filter.setOnClickListener(this);
		m_imv_lib = (ImageView) findViewById(R.id.imv_lib);
		m_imv_lib.setOnClickListener(this);
		m_imv_member = (ImageView) findViewById(R.id.imv_member);
		m_imv_member.setOnClickListener(this);
		m_imv_set = (ImageView) findViewById(R.id.imv_set);
		m_imv_set.setOnClickListener(this);
		m_bar = (LinearLayout) findViewById(R.id.bar);
		m_img_switch_camera = (ImageView) findViewById(R.id.img_switch_camera);
		m_img_switch_camera.setOnClickListener(this);
		m_img_switch_grid = (ImageView) findViewById(R.id.img_switch_grid);
		m_img_switch_grid.setOnClickListener(this);
		m_linear_grid_bk = (LinearLayout) findViewById(R.id.linear_grid_bk);
		
		m_imv_filter_sel = (ImageView) findViewById(R.id.imv_filter_sel);
		m_imv_filter_sel.setOnClickListener(this);
		m_imv_border = (ImageView) findViewById(R.id.imv_border);
		m_imv_border.setOnClickListener(this);
		m_imv_gps = (ImageView) findViewById(R.id.imv_gps);
		m_imv_gps.setOnClickListener(this);
		
		m_linearPhotobtn = (LinearLayout) findViewById(R.id.linearPhotobtn);
		
		m_imvfilterdowm = (ImageView) findViewById(R.id.imvfilterdowm);
		m_imvfilterdowm.setOnClickListener(this);
		
		m_linear_grid_show9 = (LinearLayout) findViewById(R.id.linear_grid_show9);
		m_linearMetal = (LinearLayout) findViewById(R.id.linearMetal);
		
		m_imvDownLoad = (ImageView) findViewById(R.id.imvDownLoad);
		m_imvDownLoad.setOnClickListener(this);
		
		m_lineardownload = (LinearLayout) findViewById(R.id.lineardownload);	
		m_linear_filter_content = (LinearLayout) findViewById(R.id.linear_filter_content);	
		
		// A value of 1 makes saveImage queue each saved photo for upload.
		m_iAutoUpload = getShareSetting(ManagerDefine.PRINSNAP_SET_BACKUP);
		
		m_iFilterType = TYPE_Filter;		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		zoomInButton = (ImageButton) findViewById(R.id.zoomInButton);
		zoomOutButton = (ImageButton) findViewById(R.id.zoomOutButton);
		
		imageViewEdit = (ImageView) findViewById(R.id.image_view);
		imageViewEdit.setImageBitmap(m_bPicTmpCut);
		
		// The helper owns the pan/zoom matrix of imageViewEdit; PrintPic and onSaveInstanceState
		// store that matrix in Datamanager.
		impic = new ImageViewHelper(dm,imageViewEdit, m_bPicTmpCut,zoomInButton,zoomOutButton);
		// Until a filter is applied, the shown image is the working image itself.
		m_bPicTmpNew = m_bPicTmpCut;
		
		// Layout sizes are still zero here, so frame setup is deferred until the grid has been
		// measured.
		RunFixView();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Makes this screen the only activity Datamanager tracks.
		Datamanager.ClearAllActivity();
		Datamanager.AddActivity(ManagerDefine.Name_ActivityEditPhoto);
		// Re-enables buttons after returning from a screen that onClick opened.
		m_bChangeClick = false;		
		
		if(m_BorderParser.m_BorderInfo_vec.size() == 0)
		{
			// Runs only while no borders are loaded. The picture's orientation picks the lists,
			// since before the first layout the grid is 0x0.
			Thread UpdateThread = new Thread()
			{ 
				@Override
				public void run()
				{	
					boolean bHV = false;
					if(m_bHVFlag)
					{
						bHV = true;
					}
					vInitial_LocalBorder(bHV);
					vInitial_DownLoadBorder(bHV);
					vInitial_LocalLocation();
				}
			};
			UpdateThread.start();
		}
	}
	
	// Waits until the layout has been measured, then asks the handler to set up the frame view
	public void RunFixView()
	{
		m_bRunFixView = true;
		Thread fixViewThread = new Thread() 
	    { 
            @Override 
            public void run()
            {
            	while (m_bRunFixView)
            	{   
            		// Checks the width repeatedly without pausing. Once it is non-zero, it waits
            		// 10 ms, posts 801 once and clears the flag to end the loop.
            		if(m_linear_grid_show9.getWidth()>0)
            		{
            			try 
            			{
							Thread.sleep(10);
							CameraHandler.sendEmptyMessage(801);
							m_bRunFixView = false;
						} 
            			catch (InterruptedException e1) 
            			{
							e1.printStackTrace();
						}
                		
            		}
                } 
            } 
	    }; 
	    fixViewThread.start();
	}		

	/**
	 * Runs on the UI thread for message 801. It attaches the touch listener to the scroll view
	 * that matches the orientation, sizes the editing area to the 640:1000 frame, computes
	 * m_fScale, loads the image into both views, then restores any saved matrix and selections and
	 * reapplies the location overlay and frame.
	 */
	public void SetViewFram()
	{
		m_ltop = (LinearLayout)findViewById(R.id.ltop);
		m_lleft = (LinearLayout)findViewById(R.id.lleft);
		m_lright = (LinearLayout)findViewById(R.id.lright);
		m_lbottom = (LinearLayout)findViewById(R.id.lbottom);
		m_lmiddle = (LinearLayout)findViewById(R.id.lmiddle);
		
		int iColor = 0xff888888;
		
		m_ltop.setBackgroundColor(iColor);
		m_lleft.setBackgroundColor(iColor);
		m_lright.setBackgroundColor(iColor);
		m_lbottom.setBackgroundColor(Color.WHITE);

		float ih = m_lmiddle.getHeight();
		float iw = m_lmiddle.getWidth();
		float fScale = 1.0f ;
	
		
		if(m_bHVFlag)
		{
			m_sScrollView = (ScrollView)findViewById(R.id.scrollView1);
			m_sScrollView.setOnTouchListener(this);
		}
		else
		{
			m_horizontalScrollView2 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView2);
			m_horizontalScrollView2.setOnTouchListener(this);
		}
		
		float iFrameW = 640;
		float iFrameH = 1000;
		
		if(m_bHVFlag)
		{
			ih = m_lmiddle.getHeight();
			// Portrait keeps the middle height and derives the width. For example, a height of
			// 1500 gives 960 wide.
			iw = m_lmiddle.getHeight() * iFrameW / iFrameH;
			
			// A width of exactly 640 means the picture was cropped to the frame, so the scale
			// follows the height: 1500/1000 = 1.5. Otherwise it follows the width.
			if(640 == m_bPicTmpCut.getWidth())
			{
				fScale = m_lmiddle.getHeight()/iFrameH;
			}
			else
			{
				fScale = m_lmiddle.getWidth()/iFrameW;
			}
			
		}
		else
		{
			iw = m_lmiddle.getWidth();
			// Landscape keeps the middle width and sets the height to 0.64 of it.
			ih = m_lmiddle.getWidth() * iFrameW / iFrameH;
			
			if(1000 == m_bPicTmpCut.getWidth())
			{
				fScale = m_lmiddle.getWidth()/iFrameH;
			}
			else
			{
				fScale = m_lmiddle.getHeight()/iFrameW;
			}	
		}
		
		Log.i("SetViewFram","m_lmiddle.getHeight() = "+m_lmiddle.getHeight()+",m_lmiddle.getWidth()="+m_lmiddle.getWidth()+",fScale ="+fScale);
		Log.i("SetViewFram","iW =  "+iw+",iH"+ih +",fScale ="+fScale);
		
		m_fScale = fScale;
		if(m_bHVFlag)
		{
			RelativeLayout relateEditPic = (RelativeLayout)findViewById(R.id.relateEditPic);
			ViewGroup.LayoutParams lp = relateEditPic.getLayoutParams();
			lp.width = (int)iw;
			lp.height = (int)ih;
			relateEditPic.setLayoutParams(lp);
		}
		else
		{
			RelativeLayout relateEditPic = (RelativeLayout)findViewById(R.id.relateEditPic);
			ViewGroup.LayoutParams lp = relateEditPic.getLayoutParams();
			lp.width = (int)iw;
			lp.height = (int)ih;
			relateEditPic.setLayoutParams(lp);
		}
		
		m_BorderParser = Datamanager.getBorderParser();
		m_LocationParser = Datamanager.getLocationParser();
		
		Log.i("SetViewFram m_bPicTmpCut Ori","m_bPicTmpCut.getWidth() =  "+m_bPicTmpCut.getWidth()+",m_bPicTmpCut.getHeight()"+ m_bPicTmpCut.getHeight() +",fScale ="+fScale);
		mGPUImageView.setImage(m_bPicTmpCut);		
		imageViewEdit.setImageBitmap(m_bPicTmpCut);
		
		
		Matrix m = impic.getMatrix();
		
		// Fits the image to the screen before centring; a saved matrix below replaces this result.
		m.postScale(m_fScale, m_fScale);
		  
		impic.vSetMatrix(m);
		
		impic.SetCenter(m_lmiddle.getWidth() / 2, m_lmiddle.getHeight() / 2);
		
		Matrix savedMatrix = Datamanager.GetMatrix();
		
		// A saved matrix exists after PrintPic or onSaveInstanceState. Exit paths reset it to
		// null, so a fresh edit keeps the fitted matrix.
		if(savedMatrix != null)
		{
            m_iSelpic = Datamanager.getSelFilter();
            m_iSelFram = Datamanager.getSelFram();
            m_iSelgps = Datamanager.getSelgps();
            impic.vSetMatrix(savedMatrix);
            Log.i("onResume" , "Matrix != null");

		}
		else
		{
			 Log.i("onResume" , "Matrix = null");
		}
		Log.i("SetViewFram m_bPicTmpCut New","m_bPicTmpCut.getWidth() =  "+m_bPicTmpCut.getWidth()+",m_bPicTmpCut.getHeight()"+ m_bPicTmpCut.getHeight() +",fScale ="+fScale);		
		
		// The location overlay goes first, then the frame; both rebuild the mask layer.
		if(m_iSelgps >=0 )
		{
			vSetCameraGPS();
		}
		
		if(m_iSelFram >=0 )
		{
			vSetCameraFram();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result of picking an image; cancelling closes the editor.
		case REQUEST_PICK_IMAGE:
			if (resultCode == RESULT_OK) {
				handleImage(data.getData());
			}else{
				finish();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * An index of -1 is rendered as filter 0. After the filter and its parameter are set,
	 * ResetNewView reads back the filtered bitmap.
	 */
	public void vSetCameraFilter()
	{
		
		if(-1 == m_iSelpic)
		{
			switchFilterTo(createFilterForType(0));
			SetFilterParameter(0);
		}
		else
		{			
			switchFilterTo(createFilterForType(m_iSelpic));
			SetFilterParameter(m_iSelpic);
		}
		ResetNewView();
	}	
	
	/**
	 * With -1, clears both the frame and metal backgrounds. Otherwise it loads the border at full
	 * size for the orientation, scales it by m_fScale to the on-screen area and rebuilds the mask.
	 */
	public void vSetCameraFram()
	{
		if(-1 == m_iSelFram)
		{
			m_linear_grid_show9.setBackgroundDrawable(null);
			m_linearMetal.setBackgroundDrawable(null);
		}
		else
		{
			if(m_bHVFlag)
			{
				Bitmap bm = GetBorderBitmap(m_iSelFram, 1, true);
				bm = smallSize(bm, m_fScale);
				Drawable drawable = new BitmapDrawable(bm);
				m_linear_grid_show9.setBackgroundDrawable(drawable);
			}
			else
			{
				Bitmap bm = GetBorderBitmap(m_iSelFram, 1, false);
				bm = smallSize(bm, m_fScale);
				Drawable drawable = new BitmapDrawable(bm);
				m_linear_grid_show9.setBackgroundDrawable(drawable);
			}
			GetGoldBitmap();
		}
	}
	
	/**
	 * Removes the previous overlay and recycles its bitmap first, so with -1 no overlay remains.
	 * Otherwise it inflates a full-size layer with the location bitmap as background and a
	 * LocationView filled from the V or H list plus the weather.
	 */
	public void vSetCameraGPS()
	{
		if(m_lg != null)
		{
			m_linear_grid_show9.removeView(m_lg);
		}
		
		if(m_bmtmp != null)
		{
			m_bmtmp.recycle();
		}
		
		if(-1 != m_iSelgps)
		{
			Drawable drawable;
			if(m_bHVFlag)
			{
				m_bmtmp = GetLocationTmpBitmap(m_iSelgps, 1, true,false);
			}
			else
			{
				m_bmtmp = GetLocationTmpBitmap(m_iSelgps, 1, false,false);
			}
			drawable = new BitmapDrawable(m_bmtmp);
			m_lg = (LinearLayout) LayoutInflater.from(this).inflate( R.layout.linear_gps_tmp, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);			
			m_lg.setLayoutParams(layoutParams);			
			m_lg.setBackgroundDrawable(drawable);
			m_linear_grid_show9.addView(m_lg);
			
			m_lo = (LocationView) m_lg.findViewById(R.id.locationView1);
			
			if(m_bHVFlag)
			{
				m_lo.SetLocationInfo(m_LocationParser.m_LocationInfoV_vec.get(m_iSelgps), m_WeatherInfo, true,1.0f,1.0f);
			}
			else
			{
				m_lo.SetLocationInfo(m_LocationParser.m_LocationInfoH_vec.get(m_iSelgps), m_WeatherInfo, false,1.0f,1.0f);
			}			
			GetGoldBitmap();
		}
	}
	
	/**
	 * Builds filters 0 to 20, each adjusted by getFilterFlag, and renders them all on a 10% copy
	 * of the working image. The view hands back each result through response(), which appends it
	 * to m_picVec.
	 */
	public void InitialFilterPic()
	{
		List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();				
		for (int i = 0; i < 21; i++) 
		{
			GPUImageFilter filter = createFilterForType(i);
			GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
			int iFlag = getFilterFlag(i);
			adjuster.adjust(iFlag);
			filters.add(filter);
		}
		Bitmap b = smallSize(m_bPicTmpCut, 0.1f);
		mGPUImageView.getBitmapForMultipleFilters(b, filters, this);
	}	

	@Override
	public void onClick(View v) 
	{
		// Every button is ignored while another screen is being opened.
		if(false == m_bChangeClick)
		{
			switch (v.getId())
			{
			case R.id.imv_lib:
				// Saves and offers sharing only if the share dialog is not already showing.
				if(m_dlgShare == null)
				{
					saveImage(true);
				}
				else
				{
					if(!m_dlgShare.isShowing())
					{
						saveImage(true);
					}
				}				

				break;
				
            case R.id.imv_filter: 
                
            	SetDownLoadButton(false);
            	
            	// Toggles the selection panel and the bottom bar together, then rebuilds the grid
            	// in filter mode.
            	m_bFilter = !m_bFilter;
                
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
                m_iFilterType = TYPE_Filter;
                InitFilter_Bar_Content();
                break;            
        
            case R.id.imv_capture: 
            	// Blocks further clicks until onResume.
            	m_bChangeClick = true;
            	PrintPic();
            	break;     
            	
            case R.id.imv_member:
            	m_bChangeClick = true;
            	Intent memberIntent = new Intent(); 
				memberIntent.setClass(ActivityEditPhoto.this, MemberActivity.class);
				startActivity(memberIntent);
				break;
				
            case R.id.imv_set:
            	m_bChangeClick = true;
            	Intent settingIntent = new Intent(); 
				settingIntent.setClass(ActivityEditPhoto.this, ActivitySelSetting.class);
				startActivity(settingIntent);
            	break;
            	
            case R.id.img_switch_camera:
            
            	// Leaves at once when saved; otherwise asks first, and confirming clears the
            	// shared matrix and selections.
            	if(m_bSaveFlag)
            	{
            		Datamanager.setMatrix(null);
					Datamanager.setFilterFlag(-1,-1,-1);
            		finish();
            	}
            	else
            	{
            		newAlertDialog("", getString(R.string.CHECK_SAVE_PHOTO), alertClick).show();
            	}
            	
            	break;                      
            
            case R.id.img_switch_grid:
            	// Rotation changes the picture, so it counts as unsaved.
            	m_bSaveFlag = false;
            	RotateImage();	
            	break;  

            case R.id.imv_filter_sel:
            	SetDownLoadButton(false);
            	if(TYPE_Filter != m_iFilterType)
            	{
            		m_iFilterType = TYPE_Filter;
            		InitFilter_Bar_Content();
            	}
            	break;  

            case R.id.imv_border:	
            	
            	SetDownLoadButton(true);
            	
            	if(TYPE_Frame != m_iFilterType)
            	{
            		m_iFilterType = TYPE_Frame;
            		InitFilter_Bar_Content();
            	}            	
            	break; 	

            case R.id.imv_gps:
            	
            	SetDownLoadButton(true);
            	
            	if(TYPE_GPS != m_iFilterType)
            	{
            		m_iFilterType = TYPE_GPS;
            		InitFilter_Bar_Content();
            	}            	
            	break;

            case R.id.imvDownLoad:
            	// Closes the selection panel, then opens the download centre with the orientation
            	// so it can list matching borders.
            	m_bFilter = false;
    			
                m_bar.setVisibility(View.VISIBLE);
                m_imvfilterdowm.setVisibility(View.GONE);
                m_linear_grid_bk.setVisibility(View.GONE);
    			Intent downloadIntent = new Intent();
    			Bundle b = new Bundle();
    			if(m_bHVFlag)
    			{
    				b.putBoolean("HV",true);
    			}
    			else
    			{
    				b.putBoolean("HV",false);
    			}
    			downloadIntent.putExtras(b); 
    			downloadIntent.setClass(ActivityEditPhoto.this, DownloadCenterActivity.class);
    			startActivity(downloadIntent);
            	break;
            	
            case R.id.imvfilterdowm:
            	m_bFilter = !m_bFilter;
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
			
			// Lets the user apply any GPUImage filter from the tool dialog, bypassing the indexed
			// list.
			case R.id.button_choose_filter:
				GPUImageFilterTools.showDialog(this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() 
				{
					@Override
					public void onGpuImageFilterChosenListener(final GPUImageFilter filter) 
					{
						switchFilterTo(filter);
						mGPUImageView.requestRender();
					}
	
				});
				break;

			case R.id.button_save:
				saveImage(true);
				break;			
            }
		}
	}
	
	/**
	 * Showing the download strip narrows the content area's weight, to 4.6 from 5.5 in portrait
	 * and to 4.9 from 5.7 in landscape. Portrait sets width 0 with a weight, landscape sets height
	 * 0.
	 */
	public void SetDownLoadButton(boolean bShow)
	{
		if(bShow)
    	{
			m_lineardownload.setVisibility(View.VISIBLE);		
			if(m_bHVFlag)
			{
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0,LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParams.weight = 4.6f;
				m_linear_filter_content.setLayoutParams(layoutParams);	
			}
			else
			{
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,0);
				layoutParams.weight = 4.9f;
				m_linear_filter_content.setLayoutParams(layoutParams);			
			}
			

    	}
    	else
    	{
    		m_lineardownload.setVisibility(View.GONE);
    		if(m_bHVFlag)
    		{
    			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    					0,LinearLayout.LayoutParams.MATCH_PARENT);
    			layoutParams.weight = 5.5f;
        		m_linear_filter_content.setLayoutParams(layoutParams);    		    			
    			
    		}
    		else
    		{
    			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    					LinearLayout.LayoutParams.MATCH_PARENT,0);
    			layoutParams.weight = 5.7f;
        		m_linear_filter_content.setLayoutParams(layoutParams);    		
    		}

    	}
	}
	
	/**
	 * Creates a new adapter on each call with the list that matches the category. It scrolls the
	 * category strip to 0, one button extent or three button extents, and marks the work unsaved.
	 */
	public void InitFilter_Bar_Content()
	{
		m_bSaveFlag = false;
		
		if(m_bHVFlag)
		{
			m_horizontalScrollListView1 = (HorizontalScrollListView) findViewById(R.id.horizontalScrollListView1);
			// m_picVec must already hold a thumbnail; get(0) throws on an empty vector.
			m_GridImageAdapter = new GridImageAdapter(this, CameraHandler,true,m_picVec.get(0));
		}
		else
		{
			m_listView1 = (ListView) findViewById(R.id.listView1);
			m_GridImageAdapter = new GridImageAdapter(this, CameraHandler,false,m_picVec.get(0));			
		}
		
		if(ManagerDefine.TYPE_Filter == m_iFilterType)
		{
			if(m_sScrollView != null)
			{
				m_sScrollView.scrollTo(0, 0);
			}
			
			if( m_horizontalScrollView2 != null)
			{
				m_horizontalScrollView2.scrollTo(0, 0);
			}
			m_GridImageAdapter.SetFilterData(m_picVec,m_iSelpic);
		}
		else
		if(ManagerDefine.TYPE_Frame == m_iFilterType)
		{
			if(m_sScrollView != null)
			{
				int ih = m_imv_filter_sel.getHeight();
				
				m_sScrollView.scrollTo(0, ih);
			}
			if( m_horizontalScrollView2 != null)
			{
				int iw = m_imv_filter_sel.getWidth();
				m_horizontalScrollView2.scrollTo(iw, 0);
			}
			m_GridImageAdapter.SetFramData(m_BorderParser.m_BorderInfo_vec,m_iSelFram);
		}
		else
		if(ManagerDefine.TYPE_GPS == m_iFilterType)
		{
			if(m_sScrollView != null)
			{
				int ih = m_imv_filter_sel.getHeight();
				m_sScrollView.scrollTo(0, ih*3);
			}
			if( m_horizontalScrollView2 != null)
			{
				int iw = m_imv_filter_sel.getWidth();
				m_horizontalScrollView2.scrollTo(iw*3, 0);
			}
			m_GridImageAdapter.SetGPSData(m_LocationParser.m_LocationInfoV_vec,m_LocationParser.m_LocationInfoH_vec,m_iSelgps);
		}
		
		if(m_bHVFlag)
		{
			m_horizontalScrollListView1.setAdapter(m_GridImageAdapter);
		}
		else
		{
			m_listView1.setAdapter(m_GridImageAdapter);
		}
	}
		

	@Override
	public void onPictureSaved(final Uri uri) {
		Toast.makeText(this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Saves without the share dialog, then stores the selections and matrix so this screen can
	 * restore them. It hands the saved paths and orientation to print settings.
	 */
	public void PrintPic()
	{
		saveImage(false);
		Datamanager.setFilterFlag(m_iSelpic, m_iSelFram, m_iSelgps);
		Datamanager.setMatrix(impic.getMatrix());
		Intent intent = new Intent(); 
		Bundle b = new Bundle();	
		b.putString("PicPath", m_strPicPath);
		b.putString("GoldPicPath", m_strGoldPicPath);
		b.putBoolean("HVFlag", m_bHVFlag);
		intent.putExtras(b);
		intent.setClass(ActivityEditPhoto.this, ActivityPrintSetting.class);
		startActivity(intent);	
	}
	
	/**
	 * Rebuilds m_maskBmp from three layers: the frame's gold image, or a blank 640x1000 (1000x640
	 * landscape) when the frame has no Spath; the picture's own mask drawn through the image
	 * matrix onto a grid-sized bitmap; and the location's metal image. The result becomes the
	 * metal view's background.
	 */
	public void GetGoldBitmap()
	{
		String strLocalMetalPath = "";
		
		if(m_maskBmp != null)
		{
			m_maskBmp.recycle();
		}
		
		if(m_bLocalMetal != null)
		{
			m_bLocalMetal.recycle();
		}
		m_bLocalMetal = null;
		
		// The metal image exists only when the chosen location has a Metal_Photo_Path.
		if(m_iSelgps > -1)
		{
			if(m_bHVFlag)
			{
				if(m_LocationParser.m_LocationInfoV_vec.get(m_iSelgps).Metal_Photo_Path.length() > 0)
				{
					strLocalMetalPath = m_LocationParser.m_LocationInfoV_vec.get(m_iSelgps).Metal_Photo_Path;
				}
			}
			else
			{
				if(m_LocationParser.m_LocationInfoH_vec.get(m_iSelgps).Metal_Photo_Path.length() > 0)
				{
					strLocalMetalPath = m_LocationParser.m_LocationInfoH_vec.get(m_iSelgps).Metal_Photo_Path;
				}
			}
			
			if(strLocalMetalPath.length() > 0)
			{
				m_bLocalMetal = GetLocalGoldBitmap(m_iSelgps, 1, m_bHVFlag);
			}
		}
		
		
		String strBorderPath = "";
		
		if(m_iSelFram > -1 && m_BorderParser.m_BorderInfo_vec.get(m_iSelFram).Spath.length() > 0)
		{
			strBorderPath = m_BorderParser.m_BorderInfo_vec.get(m_iSelFram).Spath;			
		}
		
		if(m_bHVFlag)
		{
			if(strBorderPath.length() > 0)
			{
				m_maskBmp = GetBorderGoldBitmap(m_iSelFram, 1, m_bHVFlag);
			}
			else
			{
				m_maskBmp = Bitmap.createBitmap( 640, 1000,Bitmap.Config.ARGB_8888);
			}
		}
		else
		{
			if(strBorderPath.length() > 0)
			{
				m_maskBmp = GetBorderGoldBitmap(m_iSelFram, 1, m_bHVFlag);	
			}
			else
			{
				m_maskBmp = Bitmap.createBitmap( 1000, 640,Bitmap.Config.ARGB_8888);
			}
		}		

		// Draws the stored mask at the same pan and zoom as the photo so the two stay aligned.
		if(m_orgPicmaskBmp != null)
		{
			 Matrix m = impic.getMatrix();
			 Bitmap b1 = Bitmap.createBitmap( m_linear_grid_show9.getWidth(), m_linear_grid_show9.getHeight(),Bitmap.Config.ARGB_8888);
			 Canvas canvas = new Canvas(b1);
			 canvas.drawBitmap(m_orgPicmaskBmp,m,null);
			 
			 m_maskBmp = DrawAtoB(b1, m_maskBmp);
		}
		
		if(m_bLocalMetal != null)
		{
			if(m_maskBmp == null)
			{
				m_maskBmp = m_bLocalMetal;
			}
			else
			{
				m_maskBmp = DrawAtoB(m_bLocalMetal, m_maskBmp);
			}
		}

		if(m_maskBmp == null)
		{
			m_linearMetal.setBackgroundDrawable(null);
		}
		else
		{
			Drawable drawableMetal = new BitmapDrawable(m_maskBmp); 
			m_linearMetal.setBackgroundDrawable(drawableMetal);
		}
		
	}

	/**
	 * Marks the work saved and refreshes the mask. It snapshots the grid overlay and the edited
	 * view, combines them, overlays the mask and writes the result with HitiChunkUtility, keeping
	 * the Uri for sharing. It also writes two PNGs to the external test folder, overwriting
	 * earlier ones.
	 */
	private void saveImage(boolean bisShareFlag) 
	{
		m_bSaveFlag = true;
		
		GetGoldBitmap();
		
		Bitmap bmpGrid = loadBitmapFromView(m_linear_grid_show9);
		
		LinearLayout linearNewView = (LinearLayout) findViewById(R.id.linearNewView);
		
		Bitmap bmpNewView = loadBitmapFromView(linearNewView);
		
		Bitmap b = DrawAtoB(bmpGrid, bmpNewView);
		b = small(b, b.getWidth(), b.getHeight());
		if(m_maskBmp != null)
		{
			b = DrawAtoB(m_maskBmp, b);
		}
		
		
        m_Uri = HitiChunkUtility.SaveHitiBitmap2File(
        getApplicationContext(),"Prinsnap",b,m_maskBmp);
       	
        // Queued for upload only when the backup setting is 1.
        if(1 == m_iAutoUpload)
        {
     		UploadUtility.AddUploadPhoto(this, b, m_maskBmp);
    		UploadService.StartUploadService(this, UploadService.class, AppInfo.APP_MODE.PRINSNAP);
        }
        
        if(bisShareFlag)
        {
	        Drawable shareIcon = new BitmapDrawable(b); 
			
			m_dlgShare = newAlertDialog(getString(R.string.info_17),
					getString(R.string.CHECK_SHARE_PHOTO), shareClick,shareIcon);
			m_dlgShare.show();
        }
        
        String strFolder = Environment.getExternalStorageDirectory().getPath() + File.separator +"test";
        FileUtility.CreateFolder(strFolder);
        
        m_strGoldPicPath = strFolder + File.separator+
        		"PrinsnapMask.png";
        
        m_strPicPath = strFolder + File.separator+
        		"Prinsnap.png";
         
         // Landscape output is turned 90 degrees, so both PNGs are stored portrait-shaped for
         // printing.
         if(!m_bHVFlag)
 		{
 		    Matrix matrix = new Matrix();
 		    matrix.postRotate(90);
			m_maskBmp = Bitmap.createBitmap(m_maskBmp, 0, 0, m_maskBmp.getWidth() , m_maskBmp.getHeight() , matrix, true);
 		    b = Bitmap.createBitmap(b, 0, 0, b.getWidth() , b.getHeight() ,matrix, true);
 		}
         
         FileUtility.SaveBitmap(m_strGoldPicPath, m_maskBmp, Bitmap.CompressFormat.PNG);
 		FileUtility.SaveBitmap(m_strPicPath, b, Bitmap.CompressFormat.PNG);	
	}

	/**
	 * Replaces the filter only when none is set or the class differs; a same-class filter keeps
	 * the old instance and adjuster, and null is ignored once a filter exists.
	 */
	private void switchFilterTo(final GPUImageFilter filter) {
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			mGPUImageView.setFilter(mFilter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// The adjuster exists only after switchFilterTo has installed a filter.
		if (mFilterAdjuster != null) 
		{
			mFilterAdjuster.adjust(progress);
		}
		mGPUImageView.requestRender();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void handleImage(final Uri selectedImage) {
		mGPUImageView.setImage(selectedImage);
	}
	
	 /**
	  * Reads only the bounds. Returns false only when width exceeds height, so square pictures
	  * count as portrait; an unreadable file reports -1 by -1 and also returns true.
	  */
	 public boolean GetPicHV(String strPath)
	 {
		 BitmapFactory.Options opt = new BitmapFactory.Options();
		 opt.inJustDecodeBounds = true;
		 BitmapFactory.decodeFile( strPath, opt );
		 int picWidth = opt.outWidth;
		 int picHeight = opt.outHeight;
		 boolean bReturn = true;
		 if(picWidth > picHeight)
		 {
			 bReturn = false;
		 }		 
		 Log.i("Pic_W_H","W= " + picWidth + ",H = " + picHeight);
		 return bReturn;
	 }
	 
	 /**
	  * Returns null when BitmapFactory cannot decode the file; the bounds pass does not affect the
	  * sample size.
	  */
	 public Bitmap decodePreviewFile(String absolutePath,int iLength)
	 {
		 	BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(absolutePath, opt);

			// Decode at a fixed tenth of the original size
			opt.inSampleSize = 10;
			// Do actual decoding
			opt.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(absolutePath, opt);
	 }

	/**
	 * Called once per filter thumbnail rendered by InitialFilterPic.
	 */
	@Override
	public void response(Object item) {
		m_picVec.add((Bitmap)item);
	}
	
	/**
	 * Centre crop to longSide by shortSide, oriented like the source. For example, 3000x4000 with
	 * 1000 and 640 gives retX 1180 and retY 1500 and a 640x1000 result. Each side of the source
	 * must be at least the target, since createBitmap rejects negative offsets.
	 */
	public Bitmap ImageCrop(Bitmap bitmap,int longSide, int shortSide, boolean isRecycled) {
		if (bitmap == null) {
			return null;
		}
		Log.i("WH Cut","num1=" +longSide + ",num2=" +shortSide );
		int w = bitmap.getWidth(); // 得到圖片的寬，高
		int h = bitmap.getHeight();
		
		Log.i("WH","bitmap.getWidth()=" +w + ",bitmap.getHeight()=" +h );
		int nw;
		int nh;
		int retX;
		int retY;
		if (w < h) { // 豎圖
			retY = (int) (((float) h - longSide) / 2);
			retX = (int) (((float) w - shortSide) / 2);
			nw = shortSide;
			nh = longSide; // 剪切後的圖的高和寬
		} else { // 橫圖
			retX = (int) (((float) w - longSide) / 2);
			retY = (int) (((float) h - shortSide) / 2);
			nw = longSide;
			nh = shortSide; // 剪切後的圖的高和寬
		}
		
		Bitmap bmp = Bitmap.createBitmap(bitmap, retX, retY, nw, nh, null,false);
		Log.i("WH retXY","retX=" +retX + ",retY=" +retY );
		
		bmp = small(bmp, bmp.getWidth(), bmp.getHeight());
		// The source is recycled only when a distinct bitmap came back.
		if (isRecycled) {// 釋放原位圖
			if (bitmap != null && !bitmap.equals(bmp) && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}	
		return bmp;
	}
	
	/**
	 * Calls layout to move the view to the origin, then draws it into an ARGB bitmap of its
	 * current size; a view that is not yet measured has a zero size, and createBitmap rejects
	 * that.
	 */
	public static Bitmap loadBitmapFromView(View v) {  
        int nWidth = v.getWidth();  
        int nHeight = v.getHeight();  
        
        Bitmap b = Bitmap.createBitmap(nWidth, 
                nHeight, Bitmap.Config.ARGB_8888);           
        Canvas c = new Canvas(b);            
        v.layout(0, 0, nWidth , nHeight);  
        v.draw(c);     
        return b;  
    } 
	
	/**
	 * Rotates about the origin with filtering; createBitmap sizes the output to the rotated
	 * bounds, so 90 degrees swaps width and height.
	 */
	public static Bitmap RotateBitmap(Bitmap source,float angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),matrix, true);
	}
	
	/**
	 * Reads back the GPU-rendered image, adds the dark frame for the same filter indices as
	 * onCreate and shows it.
	 */
	public void ResetNewView()
	{
		m_bPicTmpNew = mGPUImageView.getBitmapWithFilterApplied();
		
		if( 4==m_iSelpic|| 6==m_iSelpic|| 7==m_iSelpic||
			8==m_iSelpic|| 10==m_iSelpic|| 11==m_iSelpic|| 12==m_iSelpic)
		{
			m_bPicTmpNew = AddDark(m_bPicTmpNew);
		}
		
		imageViewEdit.setImageBitmap(m_bPicTmpNew);
	}
	
	/**
	 * Decodes the portrait or landscape dark frame resource on every call and combines it with the
	 * bitmap through DrawAtoB.
	 */
	public Bitmap AddDark(Bitmap bitmap)
	{
		Bitmap bitmapDark = null;
		
		if(m_bHVFlag)
		{
			bitmapDark = BitmapFactory.decodeResource(getResources(), R.drawable.dark_fram);
		}
		else
		{
			bitmapDark = BitmapFactory.decodeResource(getResources(), R.drawable.dark_fram_l);
		}
		return  DrawAtoB(bitmapDark ,bitmap );
	}
	
	/**
	 * Turns the working image 90 degrees counter-clockwise and asks the helper to rotate its
	 * matrix. A picture flagged both local and camera is passed as not local.
	 */
	public void RotateImage()
	{
		boolean bLocalPic = this.getIntent().getExtras().getBoolean("LocalPic");
		boolean bCameraPicFlag = getIntent().getExtras().getBoolean("CameraPic");
		
		if(bLocalPic && bCameraPicFlag)
		{
			bLocalPic = false;
		}
		
		m_bPicTmpCut = RotateBitmap(m_bPicTmpCut, -90f);
		imageViewEdit.setImageBitmap(m_bPicTmpCut);	
		impic.RotateImage(bLocalPic);
	}	
	
	/**
	 * Loads the metal image of the current m_iSelgps from class resources, using the V or H asset
	 * path; an index past the V list returns null.
	 */
	public Bitmap GetLocalGoldBitmap(int iIndex,int inSampleSize,boolean bHFlag)
	{
		if(m_iSelgps >= m_LocationParser.m_LocationInfoV_vec.size())
		{
			return null;
		}
		Bitmap bitmap = null;
		LocationInfo info = m_LocationParser.m_LocationInfoV_vec.get(m_iSelgps);
		String strPath = ManagerDefine.ASSET_LOCATION_V_PATH+info.DirName +"/"+ info.Metal_Photo_Path;
		if(!bHFlag)
		{
			info = m_LocationParser.m_LocationInfoH_vec.get(m_iSelgps);
			strPath = ManagerDefine.ASSET_LOCATION_H_PATH+info.DirName +"/"+ info.Metal_Photo_Path;
		}	
		InputStream is =  getClass().getResourceAsStream(strPath);
		Log.i("GetBorderGoldBitmap Path", strPath);
		bitmap = getBitmapFromPathIS(is, inSampleSize);	
		return bitmap;	
	}
		

	/**
	 * Downloaded borders come from the app's external files directory under vborder or hborder,
	 * category and folder; bundled ones come from class resources. An index past the list returns
	 * null.
	 */
	public Bitmap GetBorderGoldBitmap(int iIndex,int inSampleSize,boolean bHFlag)
	{
		Bitmap bitmap = null;
		if(iIndex < m_BorderParser.m_BorderInfo_vec.size())
		{
			BorderInfo info = m_BorderParser.m_BorderInfo_vec.get(iIndex);
			String strPath = "";	
			if(info.m_bIsDownLoad)
			{
				if(bHFlag)
				{
					strPath = getExternalFilesDir(null)+"/IMG_PRINGO/vborder/"+info.CatName+"/"+info.DirName +"/"+ info.Spath;	
				}
				else
				{
					strPath = getExternalFilesDir(null)+"/IMG_PRINGO/hborder/"+info.CatName+"/"+info.DirName +"/"+ info.Spath;	
				}
				bitmap = getBitmapFromPath(strPath, inSampleSize);					
			}
			else
			{
				strPath = ManagerDefine.ASSET_BORDER_V_PATH+info.DirName +"/"+ info.Spath;
				if(!bHFlag)
				{
					strPath = ManagerDefine.ASSET_BORDER_H_PATH +info.DirName +"/"+ info.Spath;
				}	
				InputStream is =  getClass().getResourceAsStream(strPath);
				Log.i("GetBorderGoldBitmap Path", strPath);
				bitmap = getBitmapFromPathIS(is, inSampleSize);	
			}
		}	
		return bitmap;
	}
	
	/**
	 * Confirm runs l; cancel runs CancelClick, which does nothing.
	 */
	public AlertDialog newAlertDialog(String titleStr, String msgStr,
			DialogInterface.OnClickListener l) 
	{
		return new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(titleStr)
				.setMessage(msgStr)
				.setPositiveButton(getString(R.string.confirm), l)
				.setNegativeButton(getString(R.string.CANCEL), CancelClick)
				.create();
	}
	
	/**
	 * Discarding unsaved work clears the shared matrix and selections so the next edit starts
	 * fresh.
	 */
	protected DialogInterface.OnClickListener alertClick = new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{	
			Datamanager.setMatrix(null);		
			Datamanager.setFilterFlag(-1,-1,-1);
			
			finish();
		}
	};
	
	/**
	 * Returns true for every key, so no key event reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if(m_bSaveFlag)
				{
				Datamanager.setMatrix(null);
				Datamanager.setFilterFlag(-1,-1,-1);
					finish();
				}
				else
				{
					newAlertDialog("", getString(R.string.CHECK_SAVE_PHOTO), alertClick).show();
				}
			}
		return true;
	}
	
	/**
	 * Sends the Uri from the last save through the system chooser.
	 */
	protected DialogInterface.OnClickListener shareClick = new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
	        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.info_17));
	        intent.putExtra(Intent.EXTRA_STREAM, m_Uri);
	        intent.setType("image/jpeg");
	        startActivity(Intent.createChooser(intent, "Choose Email Client"));
		}
	};
	
	public AlertDialog newAlertDialog(String titleStr, String msgStr,
			DialogInterface.OnClickListener l,Drawable drawableIcon) 
	{
		return new AlertDialog.Builder(this)
				.setIcon(drawableIcon)
				.setTitle(titleStr)
				.setMessage(msgStr)
				.setPositiveButton(getString(R.string.confirm), l)
				.setNegativeButton(getString(R.string.CANCEL), CancelClick)
				.create();
	}
	
	 protected DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener() 
	    {				
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				
			}
		};

	/**
	 * m_iPre is the offset at touch start or after the last settle; m_iNow is the latest settled
	 * offset.
	 */
	public int m_iNow = 0;
	public int m_iPre = 0;
	
	/**
	 * Records the start offset on touch down; on release it shows progress and starts settle
	 * polling after 10 ms. Returns false so the scroll view still scrolls.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: // 按下
			
			// The shape of the grid picks the axis here, not m_bHVFlag.
			if( m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
			{
				m_iPre = m_sScrollView.getScrollY();
				m_iNow = m_sScrollView.getScrollY();				
			}
			else
			{
				m_iPre = m_horizontalScrollView2.getScrollX();
				m_iNow = m_horizontalScrollView2.getScrollX();
			}

			break;

		case MotionEvent.ACTION_UP: // 抬起
			showProgressDlg("");
			if (m_bHVFlag) 
			{
				handler.sendMessageDelayed(handler.obtainMessage(touchEventIdH, v), 10);
			}
			else 
			{
				handler.sendMessageDelayed(handler.obtainMessage(touchEventIdV, v), 10);
			}
			break;

		default:

			break;
		}
		return false;
	}
	
	/**
	 * Moves one category per settle in the scroll direction, and an unchanged offset counts as
	 * backward. Beyond 300 it forces GPS, below 50 Filter. For example, on Frame with m_iPre 120,
	 * settling at 200 selects GPS.
	 */
	public void checkScroll()
	{	
		int iSel = m_iFilterType;
		if( m_linear_grid_show9.getWidth() < m_linear_grid_show9.getHeight())
		{
			m_iNow = m_sScrollView.getScrollY();
		}
		else
		{
			m_iNow = m_horizontalScrollView2.getScrollX();
		}
		if(m_iNow > m_iPre)
		{
			if(TYPE_GPS != m_iFilterType)
			{
				iSel+=1;
			}
		}
		else
		{
			if(m_iFilterType != TYPE_Filter)
			{
				iSel-=1;
			}
		}
		if(m_iNow > 300)
		{
			iSel = TYPE_GPS;
		}	
		
		if(m_iNow < 50)
		{
			iSel = TYPE_Filter;
		}
		
		// Progress shows only on a real change; the polling handler closes it.
		if(iSel != m_iFilterType)
		{
			showProgressDlg("");
			m_iFilterType = iSel;
		}
	}
	
	/**
	 * Selections and matrix go to Datamanager rather than the Bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    Datamanager.setFilterFlag(m_iSelpic, m_iSelFram, m_iSelgps);
	    Datamanager.setMatrix(impic.getMatrix());
	  }

	 /**
	  * Repeats the tail of SetViewFram: rescales the current matrix, then lets a saved matrix and
	  * selections replace it.
	  */
	 @Override
	  protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
		 Matrix m = impic.getMatrix();		
		 m.postScale(m_fScale, m_fScale);
		  
		impic.vSetMatrix(m);
		  
	    Matrix savedMatrix = Datamanager.GetMatrix();
	    
	    if(savedMatrix != null)
		{
            m_iSelpic = Datamanager.getSelFilter();
            m_iSelFram = Datamanager.getSelFram();
            m_iSelgps = Datamanager.getSelgps();
            impic.vSetMatrix(savedMatrix);
            Log.i("onResume" , "Matrix != null");
		}
		else
		{
			 Log.i("onResume" , "Matrix = null");
		}
	  }	 
}
