/*
 * Shared base for the app's screens, gathering helpers that the subclasses call. Back-key presses
 * are routed through Datamanager's current and previous screen names to decide which activity to
 * open or close. Border and location catalogs are built from bundled resources, app external
 * storage or a background BorderExpandLoader into m_BorderParser and m_LocationParser, and
 * GetBorderBitmap and GetLocationTmpBitmap later decode images by index into those lists. One
 * progress dialog and its timeout Timer live in static fields shared by every instance, and the
 * timer reaches the main thread through m_handler. GPUImage filters are built per filter type, and
 * mFilterAdjuster must be assigned before SetFilterParameter runs, since nothing here assigns it.
 */
package com.evreza.prinsnap.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.BorderInfo;
import com.evreza.prinsnap.common.BorderParser;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.LocationInfo;
import com.evreza.prinsnap.common.LocationParser;
import com.evreza.prinsnap.common.ManagerDefine;
import com.evreza.ui.drawview.garnishitem.PathLoader.BorderExpandLoader;
import com.evreza.ui.drawview.garnishitem.PathLoader.LoadFinishListener;
import com.evreza.ui.drawview.garnishitem.security.GarnishSecurity;
import com.evreza.ui.drawview.garnishitem.utility.GarnishItemUtility;
import com.evreza.utility.FileUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;

public class BaseActivity extends Activity 
{
    /**
     * Border catalog shared by the loaders below, which insert at index 0, and read by
     * GetBorderBitmap by position.
     */
    public BorderParser			m_BorderParser		= new BorderParser();
    /**
     * Filled by vInitial_LocalLocation; GetLocationTmpBitmap reads its V and H vectors at the same
     * index.
     */
    public LocationParser 		m_LocationParser 	= new LocationParser();
    
    
	/**
	 * Returns the start intensity (0 to 100) for a filter type. For every type where
	 * SetFilterParameter calls adjust, this gives the same number, e.g. Pink gives 85 in both.
	 */
	public int getFilterFlag(int itype)
	{
		// Coffee, Lomo, Invert and any unmatched type keep this 0.
		int iReturn=0;
		
		if (itype==ManagerDefine.FILTER_Original) {
			iReturn = 50;
		} else if (ManagerDefine.FILTER_Dazzling==itype) {
			iReturn = 90;
		} else if (ManagerDefine.FILTER_Mellow==itype) {
			iReturn = 40;
		} else if (ManagerDefine.FILTER_BW==itype) {
			iReturn = 100;
		} else if (ManagerDefine.FILTER_Rust==itype) {
			iReturn = 10;
		} else if (ManagerDefine.FILTER_Sepia==itype) {
			iReturn = 60;
		} else if (ManagerDefine.FILTER_Coffee==itype) {
			
		} else if (ManagerDefine.FILTER_Warm==itype) {
			iReturn = 100;
		} else if (ManagerDefine.FILTER_Cold==itype) {
			iReturn = 10;
		} else if (ManagerDefine.FILTER_Blue==itype) {
			iReturn = 10;
		} else if (ManagerDefine.FILTER_Vignette==itype) {
			iReturn = 50;
		} else if (ManagerDefine.FILTER_Vintage==itype) {
			iReturn = 20;
		} else if (ManagerDefine.FILTER_Ocean==itype) {
			iReturn = 20;
		} else if (ManagerDefine.FILTER_Lomo==itype) {
			
		} else if (ManagerDefine.FILTER_Star==itype) {
			iReturn = 60;
		} else if (ManagerDefine.FILTER_Pink==itype) {
			iReturn = 85;
		} else if (ManagerDefine.FILTER_Green==itype) {
			iReturn = 20;
		} else if (ManagerDefine.FILTER_Invert==itype) {
			
		} else if (ManagerDefine.FILTER_Mosaic==itype) {
			iReturn = 25;
		} else if (ManagerDefine.FILTER_Poster==itype) {
			iReturn = 30;
		} else if (ManagerDefine.FILTER_Brighten==itype) {
			iReturn = 100;
		}

		return iReturn;
	}
    
	
    

	//----------------------------------------------------------------------------
    //-- UI
    //----------------------------------------------------------------------------
    private static ProgressDialog	m_progressDialog=null;
    /**
     * Static like the dialog, so at most one progress dialog and one pending timeout exist across
     * all activities at a time.
     */
    private static Timer			m_timerRequest = null;
    
    /**
     * Message id the timeout task posts; onDataRecovery matches it to close the dialog.
     */
    public static int FG_MSG_FORCE_NODATA					= 1000;
    
    /**
     * Default timeout in milliseconds: 10 * 1000 = 10 seconds.
     */
    public static int TIMEOUT_PROGRESS_DLG					= 10*1000;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity; Timer tasks post here so the dialog is dismissed on that thread and
     * not on the Timer thread.
     */
    protected Handler m_handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            BaseActivity.this.onDataRecovery(msg);
        }
    };
    
    /**
     * Subclasses that override this to handle their own ids should still pass FG_MSG_FORCE_NODATA
     * on, or the timeout will no longer close the dialog.
     */
    protected void onDataRecovery(Message Msg) 
    {
        int iMsgID	= Msg.what;
        
        if (iMsgID == FG_MSG_FORCE_NODATA) 
        {
            doNodata();
        } 
        
    }
    
    
	//----------------------------------------------------------------------------
    //--life cycle
    //----------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	Log.i("onDestroy","BaseActivity");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
 
        // vBackToActivity runs first, and the event is still handed to super afterwards, so the
        // platform's own Back handling also runs.
        if ( (keyCode == KeyEvent.KEYCODE_BACK) ) 
        {
        	vBackToActivity();
        }
 
        return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * Chooses where Back leads from Datamanager's current and previous screen names. Leaving the
	 * download center only erases the current entry; the login-select screen does nothing.
	 * Otherwise the previous name picks an action: Camera just finishes; EditPhoto finishes only
	 * from SelSetting or Member; PrintSetting and unknown names do nothing; every other listed
	 * name starts that activity and finishes this one. Example: current Print, previous SelPhoto
	 * opens ActivitySelPhoto and closes this screen.
	 */
	public void vBackToActivity()
	{
    	// equals is called on the returned names, so Datamanager must not return null here or
    	// further down.
    	String strNowActivityName=Datamanager.getNowActivity(); 
		if(strNowActivityName.equals(ManagerDefine.Name_DownloadCenterActivity))
		{
			Datamanager.eraseNowActivity();
		}
		else
		{
			String strNowActivity=Datamanager.getNowActivity();
	    	if (strNowActivity.equals(ManagerDefine.Name_ActivityLoginSelect)) 
	    	{	
				return;
			}
	    	else
	    	{
	    		String strActivityName=Datamanager.getLastActivity();
	    		Intent intent = new Intent();
				if(strActivityName.equals(ManagerDefine.Name_ActivityAbout))
				{
					intent.setClass(BaseActivity.this,ActivityAbout.class);
				}
				else if(strActivityName.equals(ManagerDefine.Name_ActivityCamera))
				{
					// No new screen is started; finishing lets the task's back stack show whatever
					// lies beneath.
					finish();
					return;
				}
				else if(strActivityName.equals(ManagerDefine.Name_ActivityEditPhoto))
				{
					// Coming from the photo editor, only these two screens close; from any other
					// screen Back leaves things as they are.
					if (strNowActivity.equals(ManagerDefine.Name_ActivitySelSetting) 
						|| strNowActivity.equals(ManagerDefine.Name_MemberActivity)) 
					{
						finish();
					}
					return;
				}
				else if(strActivityName.equals(ManagerDefine.Name_ActivityLoginSelect))
				{
					intent.setClass(BaseActivity.this, ActivityLoginSelect.class);
				}
				else if(strActivityName.equals(ManagerDefine.Name_ActivityOtherPrintSetting))
				{
					intent.setClass(BaseActivity.this,ActivityOtherPrintSetting.class);
				}
				else if(strActivityName.equals(ManagerDefine.Name_ActivityOtherSetting))
				{
					intent.setClass(BaseActivity.this,ActivityOtherSetting.class);
				}
				else if(strActivityName.equals(ManagerDefine.Name_ActivityPrint))
				{
					intent.setClass(BaseActivity.this,ActivityPrint.class);
				}
				else if(strActivityName.equals(ManagerDefine.Name_ActivityPrintSetting))
				{
					return;
				}
				else if(strActivityName.equals(ManagerDefine.Name_ActivitySelPhoto))
				{
					intent.setClass(BaseActivity.this,ActivitySelPhoto.class);
				}
				else if(strActivityName.equals(ManagerDefine.Name_ActivitySelSetting))
				{
					intent.setClass(BaseActivity.this,ActivitySelSetting.class);
				}
				else if(strActivityName.equals(ManagerDefine.Name_ActivityServerPhoto))
				{
					intent.setClass(BaseActivity.this,ActivityServerPhoto.class);
				}
				else if(strActivityName.equals(ManagerDefine.Name_DownloadCenterActivity))
				{
					intent.setClass(BaseActivity.this,DownloadCenterActivity.class); 
				}
				else if(strActivityName.equals(ManagerDefine.Name_InfoActivity))
				{
					intent.setClass(BaseActivity.this,InfoActivity.class); 
				}
				else if(strActivityName.equals(ManagerDefine.Name_LoginActivity))
				{
					intent.setClass(BaseActivity.this,LoginActivity.class); 
				}
				else if(strActivityName.equals(ManagerDefine.Name_MemberActivity))
				{
					intent.setClass(BaseActivity.this,MemberActivity.class); 
				}
				else
				{

					return ;
				}
				// The next screen is started before this one finishes, so it replaces it rather
				// than leaving the stack one screen short.
				startActivity(intent);
				finish();
	    	}
		}
	}
	
	
	/**
	 * Scales to a fixed 1000 x 640 box when w > h, otherwise to 640 x 1000 (square input
	 * included). w and h only feed the ratios, so they should match the bitmap's size and be
	 * nonzero. Example: a 2000 x 1280 bitmap with w=2000, h=1280 gives fx = fy = 0.5 and a 1000 x
	 * 640 result; if the input ratio differs from the box, the aspect ratio is not kept.
	 */
	public Bitmap small(Bitmap bitmap,int w,int h) 
	{
		Matrix matrix = new Matrix(); 

		float fx,fy;

		if (w>h) {

			fx = (float) (1000.0/(float)w);
			fy = (float) (640.0/(float)h);

		} else {

			fy = (float) (1000.0/(float)h);
			fx = (float) (640.0/(float)w);
		}

		matrix.postScale(fx, fy); 
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);   
		return resizeBmp; 
	}
	

	/**
	 * Uniform scale by one factor with filtering; 0.5 turns 800 x 600 into 400 x 300.
	 */
	public Bitmap smallSize(Bitmap bitmap,float fdegree) 
	{
		Matrix matrix = new Matrix(); 
		matrix.postScale(fdegree, fdegree); 
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);   
		return resizeBmp; 
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap the size of B, with B drawn at its own size and A stretched
	 * over it to fill the same area. Example: A at 500 x 500 on B at 1000 x 800 scales A by 2.0
	 * and 1.6.
	 */
	public Bitmap DrawAtoB(Bitmap A,Bitmap B)
	{
		Bitmap frameBitmap = Bitmap.createBitmap(B.getWidth(), B.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frameBitmap);
		canvas.drawBitmap(B, 0, 0, null);

		Matrix matrix =new Matrix();
		float widthRatio = (float)B.getWidth()/(float)A.getWidth();
		float heightRatio =(float)B.getHeight()/(float)A.getHeight();

		matrix.postScale(widthRatio, heightRatio);
		canvas.drawBitmap(A, matrix,null);
		
		return frameBitmap;
	}
	
	/**
	 * Only Wi-Fi counts as connected, with connecting treated as connected; the mobile state is
	 * only logged. When this returns false it has already opened the Wi-Fi settings screen.
	 */
	public boolean CheckConnectivityManager()
	{
		boolean bFlag=false;
		ConnectivityManager conMan;
		conMan = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// Devices without a mobile radio can return null info here, which is mapped to UNKNOWN
		// before it is logged.
		NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.UNKNOWN : conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		Log.d("mobile", mobile.toString());
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); 
		Log.d("wifi", wifi.toString());
		if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
		{
			bFlag=true;
		}
		else
		{
			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		}
		
		return bFlag;
		
	}
	// Decodes the stream and closes it; a null stream gives null
	public Bitmap getBitmapFromPathIS(InputStream is,int inSampleSize)
	{
		Bitmap btp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// A sample size of 2 halves width and height (a quarter of the pixels); BitmapFactory
		// treats values below 1 as 1.
		options.inSampleSize = inSampleSize;
		try (is)
		{
			btp = BitmapFactory.decodeStream(is,null,options);
		}
		catch (IOException e)
		{
		}
		return btp;
	}
    /**
     * The bounds-only pass fills opt's size fields without allocating pixels; the second pass
     * decodes at the requested sample size. A missing or undecodable file gives null.
     */
    public Bitmap getBitmapFromPath(String absolutePath,int inSampleSize)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(absolutePath, opt);
        opt.inSampleSize = inSampleSize;
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(absolutePath, opt);
    }

    /**
     * All settings live in one private preferences file named by ManagerDefine.PRINSNAP; commit
     * writes synchronously. String and int values share one key space, and reading a key with the
     * other type's getter throws ClassCastException.
     */
    public void SetShareSetting(String Tag,String strValue)
    {
    	SharedPreferences sharedPreferences = getSharedPreferences(ManagerDefine.PRINSNAP, Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString(Tag, strValue);
    	editor.commit();
    }
    public String getShareSettingString(String Tag)
    {
    	SharedPreferences sharedPreferences = getSharedPreferences(ManagerDefine.PRINSNAP, Activity.MODE_PRIVATE);
    	// A missing key reads as "".
    	String str =  sharedPreferences.getString(Tag,"");
    	return str;
    }
    public void SetShareSetting(String Tag,int iValue)
    {
    	SharedPreferences sharedPreferences = getSharedPreferences(ManagerDefine.PRINSNAP, Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putInt(Tag, iValue);
    	editor.commit();
    }
    public int getShareSetting(String Tag)
    {
    	SharedPreferences sharedPreferences = getSharedPreferences(ManagerDefine.PRINSNAP, Activity.MODE_PRIVATE);
    	// A missing key reads as 0; the overload below lets callers tell an unset key apart from a
    	// stored 0.
    	int i = sharedPreferences.getInt(Tag,0);
    	return i;
    }
    public int getShareSetting(String Tag,int iDefault)
    {
    	SharedPreferences sharedPreferences = getSharedPreferences(ManagerDefine.PRINSNAP, Activity.MODE_PRIVATE);
    	int i = sharedPreferences.getInt(Tag,iDefault);
    	return i;
    }

    //----------------------------------------------------------------------------
    //--progress Dialog
    //----------------------------------------------------------------------------
    protected void showProgressDlg(String strMsg,int iTime) 
    {
        if ( m_progressDialog == null ) 
        {
            m_progressDialog = ProgressDialog.show(this, "", strMsg);
            
            // A leftover timer is cancelled so only one timeout is ever pending.
            if ( m_timerRequest != null )
            {
                m_timerRequest.cancel();
            }
                    
            m_timerRequest = new Timer();
            m_timerRequest.schedule(new TimerTask() 
            {
                public void run() 
                {
                    m_handler.sendEmptyMessage(FG_MSG_FORCE_NODATA);
                }
            }, iTime);
        }
    }
    
    /**
     * Same as the two-argument form with TIMEOUT_PROGRESS_DLG as the delay.
     */
    protected void showProgressDlg(String strMsg) 
    {
        if ( m_progressDialog == null ) 
        {
            m_progressDialog = ProgressDialog.show(this, "", strMsg);
            
            if ( m_timerRequest != null )
            {
                m_timerRequest.cancel();
            }
                    
            m_timerRequest = new Timer();
            m_timerRequest.schedule(new TimerTask() 
            {
                public void run() 
                {
                    m_handler.sendEmptyMessage(FG_MSG_FORCE_NODATA);
                }
            }, TIMEOUT_PROGRESS_DLG);
        }
    }
    
    /**
     * Static so it can be called without an activity instance. Clearing both fields lets the next
     * showProgressDlg show a new dialog and stops the pending timeout.
     */
    protected static void dismissProgressDlg() 
    {
        if ( m_progressDialog != null ) 
        {
            if ( m_progressDialog.isShowing() )
            {
                m_progressDialog.dismiss();
            }
            
            m_progressDialog = null;
        }
        
        if ( m_timerRequest != null )
        {
            m_timerRequest.cancel();
            m_timerRequest = null;
        }
    }
    
    protected void showProgressDlg() 
    {
        showProgressDlg( "Loading...");
    }
    
    /**
     * Timeout path reached through onDataRecovery. Cancelling the Timer also ends its background
     * thread, which would otherwise stay alive after its one-shot task.
     */
    private void doNodata() 
    {
        if ( m_progressDialog != null ) 
        {
            if ( m_progressDialog.isShowing() )
            {
                m_progressDialog.dismiss();
            }
            
            m_progressDialog = null;
        }
        
        if ( m_timerRequest != null )
        {
            m_timerRequest.cancel();
            m_timerRequest = null;
        }
    }

	//show message Dialog
    public AlertDialog newAlertDialog( String titleStr , String msgStr )
    {
    	// create() builds the dialog without showing it, so callers must call show(); the null
    	// listener on the confirm button just closes it.
    	return new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert).setTitle(titleStr)
		.setMessage(msgStr)
		.setPositiveButton(getString(R.string.confirm),null)
		.create();
    }
    
    
	/**
	 * dp = px / (densityDpi / 160). Example: 90 px on a 320 dpi screen gives 90 / 2 = 45 dp.
	 */
	public static float convertPixelsToDp(float px,Context context)
	{
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        
        return dp;
	}
    
    /**
     * Reads one byte at a time and decodes with the platform default charset. If an IOException
     * occurs, everything read so far is dropped and "" is returned. The stream is closed.
     */
    private String readStream(InputStream is) 
    {
        String s = "";
        
        try (is)
        {
	        ByteArrayOutputStream bo = new ByteArrayOutputStream();
	        int i = is.read();
	        
	        while(i != -1) 
	        {
	        	bo.write(i);
	        	i = is.read();
	        }
	        
	        return bo.toString();
        } 
        catch (IOException e) 
        {
        }
        
        return s;
    }
    
    
	//----------------------------------------------------------------------------
    //-- Border
    //----------------------------------------------------------------------------
    
    public void vInitial_LocalBorder(boolean bHV)
    {
        CharSequence[] list = null;

    	try 
    	{
        	  if (bHV) {
        		  list = getAssets().list("vborder/thumb");	
        	  } else {
        		  list = getAssets().list("hborder/thumb");	
        	  }
        }
        catch (IOException e) 
        {
        	e.printStackTrace();
        }
    	
    	// list stays null only when listing threw, so nothing is added.
    	if (list == null) {
    		return;
    	}
    	
        for ( int i = 0; i < list.length; i++ ) 
        {
            BorderInfo	info	= new BorderInfo();
	    	info.Tpath	= (String) list[i];
	    	
	    	int iIndex	= info.Tpath.indexOf(".");
	    	// Needs a name of at least 4 characters with its first '.' at index 4 or later, or
	    	// substring throws StringIndexOutOfBoundsException.
	    	info.DirName	= info.Tpath.substring(4,iIndex);
	    	
	    	if ('a' == info.Tpath.charAt(2) ) 
	    	{
	    	    info.Ppath	= "pbc_" + info.Tpath.substring(4);
	    		info.Spath	= "pbs_" + info.Tpath.substring(4);
	    	}
	    	
	    	if ('c' == info.Tpath.charAt(2) ) 
	    	{
	    	    info.Ppath	= "pbc_" + info.Tpath.substring(4);
	    	}
	    	
	    	if ('s' == info.Tpath.charAt(2) )
	    	{
	    		info.Spath	= "pbs_" + info.Tpath.substring(4);
	   	    }
	    	
	    	info.m_bIsDownLoad = false;
	    	
	    	// Inserting at index 0 puts each entry ahead of earlier ones, so the vector ends up in
	    	// reverse listing order.
	    	m_BorderParser.m_BorderInfo_vec.add(0, info);
        }
    }
    
    /**
     * Same name parsing as vInitial_LocalBorder, but over .png thumbnails in the app's external
     * files directory, with entries marked as downloaded. CatName is not set here, so
     * GetBorderBitmap builds these entries' paths from whatever value BorderInfo starts with.
     */
    public void vInitial_DownLoadBorder2(boolean bHV)
    {
    	
    	String	strPath1	= "";
    	if (bHV) {
    		strPath1	= getExternalFilesDir(null) + "/IMG_PRINGO/vborder/thumb/";
    	} else {
    		strPath1	= getExternalFilesDir(null) + "/IMG_PRINGO/hborder/thumb/";
    	}

        
    	// Matches ".png" anywhere in the name, case-sensitively, so "a.png.bak" passes and "A.PNG"
    	// does not.
    	FilenameFilter mediafilefilter = new FilenameFilter() 
    	{
			private String [] filter = {".png"};

			@Override
			public boolean accept(File dir, String filename) 
			{
				for (int i=0; i<filter.length; i++) 
				{
					if (filename.indexOf(filter[i])!=-1) 
					{
						return true;
					}
				}
				
			    return false;
			}
		};
    	
    	File 	mediaDiPath 	= new File(strPath1);
    	
    	if (!mediaDiPath.exists()) 
    	{
    		// mkdir creates only the last directory; if a parent is missing it fails, and
    		// listFiles below then returns null.
    		mediaDiPath.mkdir();
    	}
    	
    	File[]	mediaInDir		= mediaDiPath.listFiles(mediafilefilter);
    	
    	// listFiles returns null when the directory is missing or unreadable.
    	if (mediaInDir==null || mediaInDir.length==0) 
        {
    	    return;
    	}
    	
        // Sized to the file count; its length bounds the loop.
        CharSequence[] list = new CharSequence[ mediaInDir.length ];
        
        
        for ( int i = 0; i < list.length; i++ ) 
        {
	    	BorderInfo	info	= new BorderInfo();
	    	info.Tpath	= mediaInDir[i].getName();
	    	
	    	int iIndex	= info.Tpath.indexOf(".");
	    	info.DirName	= info.Tpath.substring(4,iIndex);
	    	
	    	if ('a' == info.Tpath.charAt(2) ) 
	    	{
	    	    info.Ppath	= "pbc_" + info.Tpath.substring(4);
	    		info.Spath	= "pbs_" + info.Tpath.substring(4);
	    	}
	    	
	    	if ('c' == info.Tpath.charAt(2) ) 
	    	{
	    	    info.Ppath	= "pbc_" + info.Tpath.substring(4);
	    	}
	    	
	    	if ('s' == info.Tpath.charAt(2) )
	    	{
	    		info.Spath	= "pbs_" + info.Tpath.substring(4);
	   	    }
	    	
	    	info.m_bIsDownLoad = true;
	    	
	    	m_BorderParser.m_BorderInfo_vec.add(0, info);
        }
        
    }

    /**
     * One security object per orientation, created together on first use and reused afterwards.
     */
    GarnishSecurity m_VBorderGarnishSecurity	= null;
    GarnishSecurity m_HBorderGarnishSecurity	= null;
    
    /**
     * Shared with BorderExpandFinishListener: the loader fills it and LoadFinish turns each path
     * into a BorderInfo.
     */
    ArrayList<String> m_strBorderThumbnailPathList	= null;
    BorderExpandFinishListener m_BorderExpandFinishListener	= null;
    BorderExpandLoader m_BorderExpandLoader;
    
    /**
     * Loads downloaded borders through BorderExpandLoader. It picks the vertical or horizontal
     * catalog and security object, empties the shared path list, has the loader collect thumbnail
     * paths from the catalog's "config" location into that list, then starts the loader. The
     * listener passed to the loader adds the entries to m_BorderParser when its LoadFinish runs.
     */
    public void vInitial_DownLoadBorder(boolean bHV) 
    {
    	// If either object is missing, both are recreated, so they are always replaced as a pair.
    	if (m_VBorderGarnishSecurity == null || m_HBorderGarnishSecurity == null) 
    	{
    		m_VBorderGarnishSecurity	= new GarnishSecurity(this);
    		m_HBorderGarnishSecurity	= new GarnishSecurity(this);	
    	}
    	
        String strBorderCatalogPath	= "IMG_PRINGO/vborder";
        GarnishSecurity security = m_VBorderGarnishSecurity;

        if (bHV==false) 
        {
    		strBorderCatalogPath	= "IMG_PRINGO/hborder";
    		security = m_HBorderGarnishSecurity;
    	}
        
        // Load local downloaded thumbnail files icon
    	if (m_strBorderThumbnailPathList == null) 
    	{
    		m_strBorderThumbnailPathList	= new ArrayList<String>();
    	}
    	// Cleared so LoadFinish sees only this call's paths and does not add earlier ones twice.
    	m_strBorderThumbnailPathList.clear();
    	
    	if (m_BorderExpandFinishListener == null) 
    	{
    		m_BorderExpandFinishListener	= new BorderExpandFinishListener();
    	}
    	
    	// A fresh loader is built on every call and replaces the previous reference.
    	m_BorderExpandLoader	= new BorderExpandLoader(BaseActivity.this, security, m_BorderExpandFinishListener,bHV);
        
    	// Example: with bHV false this reads the SD app root followed by
    	// "/IMG_PRINGO/hborder/config".
    	m_BorderExpandLoader.LoadThumbnailFromSDCard(
    			FileUtility.GetSDAppRootPath(BaseActivity.this) + "/" + strBorderCatalogPath + "/" + "config",
    			m_strBorderThumbnailPathList);
    	
		m_BorderExpandLoader.execute(new String[0]);
    }
    
    /**
     * Inner class, so it reads this activity's path list and adds to its m_BorderParser.
     */
    class BorderExpandFinishListener extends LoadFinishListener
    {

		@Override
		public void LoadFinish() 
		{
            CharSequence[] list = new CharSequence[ m_strBorderThumbnailPathList.size() ];
	        
	        for ( int i = 0; i < list.length; i++ ) 
	        {
                File	file	= new File(m_strBorderThumbnailPathList.get(i));
                Log.e("m_strBorderThumbnailPathList 666", m_strBorderThumbnailPathList.get(i));
                String	strPath	= file.getName();
    	    	BorderInfo	info	= new BorderInfo();
    	    	info.Tpath	= strPath;	
    	    	Log.e("Tpath 777", info.Tpath);
    	    	info.DirName	= GarnishItemUtility.GetGarnishFolderName(strPath, 1);
    	    	Log.e("info.DirName 888", info.DirName);
    	    	// CatName is the folder just above "thumb". Example: for
    	    	// ".../vborder/K/thumb/F.png" the replace leaves ".../vborder/K" and the substring
    	    	// after the last '/' keeps "K". GetBorderBitmap uses it as a path segment.
    	    	info.CatName  = m_strBorderThumbnailPathList.get(i).replace("/thumb/" + strPath, "");
    	    	info.CatName  = info.CatName.substring(info.CatName.lastIndexOf("/")+1,info.CatName.length());
    	    	Log.e("CatName 999", info.CatName);
    	    	
    	    	// Same third-character rule as the other loaders: 'a' sets both paths, 'c' only
    	    	// Ppath, 's' only Spath.
    	    	if ('a' == info.Tpath.charAt(2) ) 
    	    	{
    	    	    info.Ppath	= "pbc_" + info.Tpath.substring(4);
    	    		info.Spath	= "pbs_" + info.Tpath.substring(4);
    	    	}
    	    	
    	    	if ('c' == info.Tpath.charAt(2) ) 
    	    	{
    	    	    info.Ppath	= "pbc_" + info.Tpath.substring(4);
    	    	}
    	    	
    	    	if ('s' == info.Tpath.charAt(2) )
    	    	{
    	    		info.Spath	= "pbs_" + info.Tpath.substring(4);
    	   	    }
    	    	
    	    	info.m_bIsDownLoad = true;
    	    	
    	    	m_BorderParser.m_BorderInfo_vec.add(0, info);
	        }			
		}
    	
    }
    
    /**
     * Decodes a location image from classpath resources. bTmpFlag picks the thumbnail under
     * "thumb/" instead of the foreground photo. The bounds check covers only the V list, but
     * bHFlag false reads the H list at the same index, so that list must be at least as long. A
     * negative index throws. A missing resource gives a null stream and so a null bitmap.
     */
    public Bitmap GetLocationTmpBitmap(int iIndex,int inSampleSize,boolean bHFlag,boolean bTmpFlag)
    {
        
    	if (iIndex >= m_LocationParser.m_LocationInfoV_vec.size())
        {
            return null;
        }
        
        LocationInfo	info = m_LocationParser.m_LocationInfoV_vec.get(iIndex);

        String	strPath	= ManagerDefine.ASSET_LOCATION_V_PATH + info.DirName + "/" + info.Foreground_Photo_Path;
        
        if (bTmpFlag==true)
        {
        	strPath	= ManagerDefine.ASSET_LOCATION_V_PATH + "thumb/" + info.Tpath;
        }
        
        
        if (bHFlag==false)
        {
        	LocationInfo	info2 = m_LocationParser.m_LocationInfoH_vec.get(iIndex);
            strPath	= ManagerDefine.ASSET_LOCATION_H_PATH + info2.DirName + "/" + info2.Foreground_Photo_Path;
            if (bTmpFlag==true)
            {
    	        strPath	= ManagerDefine.ASSET_LOCATION_H_PATH + "thumb/" + info2.Tpath;
            }
        }
       
        InputStream is = getClass().getResourceAsStream(strPath);
        
        Log.i("GetBitmap Path", strPath);
        
        return getBitmapFromPathIS(is,inSampleSize);
        
    }
    
    /**
     * Returns one border image built from its two layers. Downloaded entries read files under the
     * external "IMG_PRINGO/{v|h}border/CatName/DirName/" folder; bundled ones read classpath
     * resources under the ASSET_BORDER paths. If both layers decode, the Spath image is stretched
     * over the Ppath image at Ppath's size. If only one decodes, that one is returned alone; if
     * neither does, the result is null.
     */
    public Bitmap GetBorderBitmap(int iIndex,int inSampleSize,boolean bHFlag) 
    {
        Bitmap	bm1	= null;
        Bitmap	bm2 = null;
        
        // A negative index is not caught here and makes get throw.
        if (iIndex >= m_BorderParser.m_BorderInfo_vec.size()) 
        {
            return null;
        }
        
        BorderInfo	info = m_BorderParser.m_BorderInfo_vec.get(iIndex);
        
        if (info.m_bIsDownLoad) 
        {
        	
        	String	strPath	= getExternalFilesDir(null) + "/IMG_PRINGO/vborder/" + info.CatName + "/" + info.DirName + "/" + info.Ppath;
        	
            if (bHFlag==false) 
            {
            	strPath = getExternalFilesDir(null) + "/IMG_PRINGO/hborder/" + info.CatName + "/" + info.DirName + "/" + info.Ppath;	
            }
                   
            bm1 = getBitmapFromPath(strPath,inSampleSize);
            
            strPath	= getExternalFilesDir(null) + "/IMG_PRINGO/vborder/" + info.CatName + "/" + info.DirName + "/" + info.Spath;
            if (bHFlag==false)
            {
            	strPath = getExternalFilesDir(null) + "/IMG_PRINGO/hborder/" + info.CatName + "/" + info.DirName + "/" + info.Spath;	
            }
            bm2 = getBitmapFromPath(strPath,inSampleSize);
            
            if (bm2!=null)
            {
	            if (bm1!=null)
	            {
	            	// DrawAtoB(A, B) draws A over B, so the Spath layer ends on top and the result
	            	// takes the Ppath layer's size.
	            	bm2 = DrawAtoB(bm2,bm1);
	            }
            }
            else
            {
            	bm2 = bm1;
            }
            
        }
        else
        {
        
            String	strPath	= ManagerDefine.ASSET_BORDER_V_PATH + info.DirName + "/" +info.Ppath;
   
            if (bHFlag==false)
            {
            	strPath = ManagerDefine.ASSET_BORDER_H_PATH + info.DirName + "/" +info.Ppath;	
            }
            
            InputStream is = getClass().getResourceAsStream(strPath);
            
            Log.i("GetBitmap Path", strPath);
            bm1 = getBitmapFromPathIS(is,inSampleSize);
            
        
            strPath	= ManagerDefine.ASSET_BORDER_V_PATH+ info.DirName + "/" + info.Spath;
            if (bHFlag==false)
            {
            	strPath	= ManagerDefine.ASSET_BORDER_H_PATH+ info.DirName + "/" + info.Spath;	
            }
         
            InputStream is2 = getClass().getResourceAsStream(strPath);
            
            Log.i("GetBitmap Path2", strPath);
            bm2 = getBitmapFromPathIS(is2,inSampleSize);
            
            if (bm2!=null)
            {
	            if (bm1!=null)
	            {
	            	bm2 = DrawAtoB(bm2,bm1);
	            }
            }
            else
            {
            	bm2 = bm1;
            }
        }

      
        return bm2;
    }
    

    
    /**
     * Reads the location config resource into one string and hands it to LocationParser.parser,
     * which fills the vectors GetLocationTmpBitmap reads. The resource must exist: readStream
     * catches only IOException, and reading a null stream throws NullPointerException.
     */
    public void vInitial_LocalLocation()
    {
        
    	InputStream	abpathLocation	= getClass().getResourceAsStream(ManagerDefine.ASSET_LOCATION_CONFIG_PATH);
       
        String	str	= readStream(abpathLocation);

    	Log.i("LXML", str);
    	
    	m_LocationParser.parser(str);
    }
    
    
    

    //----------------------------------------------------------------------------
    //-- Filter
    //----------------------------------------------------------------------------
    
    public GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    
    /**
     * Builds a new GPUImage filter for a type. Several types get identical filters: Original,
     * Dazzling, Blue, Vignette, Vintage and Ocean all build a white-balance filter at 5000 and 0,
     * and SetFilterParameter gives them adjust values of 50, 90, 10, 50, 20 and 20.
     */
    public GPUImageFilter createFilterForType(int itype) 
    {
    	GPUImageFilter filter;
    	
		if(itype==ManagerDefine.FILTER_Original)
		{
			filter = new GPUImageWhiteBalanceFilter(5000f, 0f);
		}
		else if(ManagerDefine.FILTER_Dazzling==itype)
		{
			filter = new GPUImageWhiteBalanceFilter(5000f, 0f);
		}
		else if(ManagerDefine.FILTER_Mellow==itype)
		{
			filter = new GPUImageSaturationFilter(1.0f);
		}
		else if(ManagerDefine.FILTER_BW==itype)
		{
			filter = new GPUImageGrayscaleFilter();
		}
		else if(ManagerDefine.FILTER_Rust==itype)
		{
			filter = new GPUImageSaturationFilter(1.0f);
		}
		else if(ManagerDefine.FILTER_Sepia==itype)
		{
			filter = new GPUImageSepiaFilter();
		}
		else if(ManagerDefine.FILTER_Coffee==itype)
		{
			 filter = new GPUImageSepiaFilter();
		}
		else if(ManagerDefine.FILTER_Warm==itype)
		{
		    filter = new GPUImageContrastFilter(5.0f);
		}
		else if(ManagerDefine.FILTER_Cold==itype)
		{
			filter = new GPUImageRGBFilter(1,1,1);
		}
		else if(ManagerDefine.FILTER_Blue==itype)
		{
			filter = new GPUImageWhiteBalanceFilter(5000f, 0f);
		}
		else if(ManagerDefine.FILTER_Vignette==itype)
		{
			filter = new GPUImageWhiteBalanceFilter(5000f, 0f);
		}
		else if(ManagerDefine.FILTER_Vintage==itype)
		{
			filter = new GPUImageWhiteBalanceFilter(5000f, 0f);
		}
		else if(ManagerDefine.FILTER_Ocean==itype)
		{
			filter = new GPUImageWhiteBalanceFilter(5000f, 0f);
		}
		else if(ManagerDefine.FILTER_Lomo==itype)
		{
			
			// Lomo decodes the lookup_amatorka drawable as its lookup table each time this type is
			// requested.
			GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
            lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
	        filter = lookupFilter;
		} 
		else if(ManagerDefine.FILTER_Star==itype)
		{
			filter = new GPUImageBrightnessFilter(1.5f);
		}
		else if(ManagerDefine.FILTER_Pink==itype)
		{
			filter = new GPUImageHueFilter(90);
		}
		else if(ManagerDefine.FILTER_Green==itype)
		{
			filter = new GPUImageHueFilter(90);
		}
		else if(ManagerDefine.FILTER_Invert==itype)
		{
			filter = new GPUImageColorInvertFilter();
		}
		else if(ManagerDefine.FILTER_Mosaic==itype)
		{
			filter = new GPUImagePixelationFilter();
		}
		else if(ManagerDefine.FILTER_Poster==itype)
		{
			filter = new GPUImagePosterizeFilter();
		}
		else if(ManagerDefine.FILTER_Brighten==itype)
		{
			filter = new GPUImageContrastFilter(2.0f);
		}
		else if(-1==itype)
		{
			// -1 is accepted as an extra type and builds the same filter as Original; any other
			// unmatched value throws.
			filter = new GPUImageWhiteBalanceFilter(5000f, 0f);
		}
		else
		{
			throw new IllegalStateException("No filter of that type!");
		}

        return filter;
    }
    
    /**
     * Passes a fixed intensity to mFilterAdjuster.adjust, which must be non-null for every type
     * that calls it. Coffee, Warm, Lomo and Invert have empty branches, and Brighten and -1 match
     * no branch, so these leave the adjuster untouched. Example: Mosaic calls adjust(25).
     */
    public void SetFilterParameter(int itype) 
    {
		if(itype==ManagerDefine.FILTER_Original)
		{
			mFilterAdjuster.adjust(50);
		}
		else if(ManagerDefine.FILTER_Dazzling==itype)
		{
			mFilterAdjuster.adjust(90);
		}
		else if(ManagerDefine.FILTER_Mellow==itype)
		{
			mFilterAdjuster.adjust(40);
		}
		else if(ManagerDefine.FILTER_BW==itype)
		{
			mFilterAdjuster.adjust(100);
		}
		else if(ManagerDefine.FILTER_Rust==itype)
		{	
			mFilterAdjuster.adjust(10);
		}
		else if(ManagerDefine.FILTER_Sepia==itype)
		{
			mFilterAdjuster.adjust(60);
		}
		else if(ManagerDefine.FILTER_Coffee==itype)
		{
		}
		else if(ManagerDefine.FILTER_Warm==itype)
		{
		}
		else if(ManagerDefine.FILTER_Cold==itype)
		{
			mFilterAdjuster.adjust(10);
		}
		else if(ManagerDefine.FILTER_Blue==itype)
		{
			mFilterAdjuster.adjust(10);
		}
		else if(ManagerDefine.FILTER_Vignette==itype)
		{
			mFilterAdjuster.adjust(50);
		}
		else if(ManagerDefine.FILTER_Vintage==itype)
		{
			mFilterAdjuster.adjust(20);
		}
		else if(ManagerDefine.FILTER_Ocean==itype)
		{
			mFilterAdjuster.adjust(20);
		}
		else if(ManagerDefine.FILTER_Lomo==itype)
		{
		}
		else if(ManagerDefine.FILTER_Star==itype)
		{
			mFilterAdjuster.adjust(60);
		}
		else if(ManagerDefine.FILTER_Pink==itype)
		{
			mFilterAdjuster.adjust(85);
		}
		else if(ManagerDefine.FILTER_Green==itype)
		{
			mFilterAdjuster.adjust(20);
		}
		else if(ManagerDefine.FILTER_Invert==itype)
		{
		}
		else if(ManagerDefine.FILTER_Mosaic==itype)
		{
			mFilterAdjuster.adjust(25);
		}
		else if(ManagerDefine.FILTER_Poster==itype)
		{
			mFilterAdjuster.adjust(30);
		}
        
    }
    
}
