/*
 * Supplies the cells of a thumbnail strip in one of three modes set by SetFilterData, SetFramData
 * or SetGPSData: filter previews with names, border thumbnails, or location overlay thumbnails,
 * the last two drawn over an optional photo. getCount and getView pick the list from the current
 * mode and, for GPS, from m_bHV. Each cell image gets rounded corners, and a translucent rounded
 * highlight of the same size shows only on the selected position. Tapping a cell toggles the
 * selection and posts a CAMERA_FILTER message carrying the new index and mode to the supplied
 * Handler.
 */
package com.evreza.prinsnap.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreza.prinsnap.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class GridImageAdapter 	extends 			BaseAdapter  
{
	private LayoutInflater 		m_Inflater  		=   null;
	public Vector<Bitmap> 		m_picVec  		=   new Vector<Bitmap>();
	public Vector<BorderInfo> 		m_BorderInfo_vec  		=   new Vector<BorderInfo>();
	public Vector<LocationInfo> 		m_LocationInfoH_vec  		=   new Vector<LocationInfo>();
	public Vector<LocationInfo> 		m_LocationInfoV_vec  		=   new Vector<LocationInfo>();
	/**
	 * Selected position, or -1 for none; compared with each position in getView and toggled by
	 * taps.
	 */
	public int m_iSel=-1;
	/**
	 * Mode code from ManagerDefine; stays -1 until a Set*Data method runs, and in that case
	 * getCount falls back to m_picVec's size.
	 */
	public int  m_iType=-1;
	public Handler    m_CameraHandler;
	public Context m_Context;
	public boolean m_bHV=false;//true: vertical,  false: horizontal
	public Bitmap m_bmtmp=null;
	public Bitmap m_bmpPic =null;
	/**
	 * Corner radius in pixels, used for both the cell images and the selection highlight.
	 */
	public float m_fCourner=25;
	/**
	 * When false, getView leaves image and caption untouched (except the GPS caption, which is
	 * still cleared) and sizes the highlight at 50 by 50.
	 */
	public boolean m_bUpFlag=true;
	/**
	 * Captions indexed by position in filter mode; there are 21 names, so the filter list must
	 * hold at most 21 bitmaps.
	 */
	public static  final  String[]  TYPE_FILTER  = 
		{
        "Original",  "Dazzling", "Mellow", "B+W", "Rust", "Sepia", "Coffee",
        "Warm", "Cold", "Blue", "Vignette", "Vintage", "Ocean", "Lomo", "Star",
        "Pink", "Green", "Invert", "Mosaic", "Poster", "Brighten"
    	};
	
	
	public GridImageAdapter( Context context,Handler CameraHandler,boolean bHV,Bitmap bmapPic) 
	{
		m_picVec.clear();
		m_Inflater = LayoutInflater.from(context);
		m_Context = context;
		m_CameraHandler = CameraHandler;
		m_bHV=bHV;
		m_bmpPic=bmapPic;
	}
	/**
	 * Each Set*Data method keeps the caller's Vector itself, so later changes to it appear on the
	 * next redraw, and switches the mode.
	 */
	public void SetFilterData(  Vector<Bitmap> picVec,int iSel)
	{
		m_picVec = picVec;
		m_iType   = ManagerDefine.TYPE_Filter;
		m_iSel=iSel;
	}
	public void SetFramData( Vector<BorderInfo> picVec,int iSel)
	{
		m_BorderInfo_vec = picVec;
		m_iType   = ManagerDefine.TYPE_Frame;
		m_iSel=iSel;
	}
	
	public void SetGPSData( Vector<LocationInfo> LocationInfoV_vec, Vector<LocationInfo> LocationInfoH_vec,int iSel)
	{
		m_LocationInfoV_vec = LocationInfoV_vec;
		m_LocationInfoH_vec = LocationInfoH_vec;
		m_iType   = ManagerDefine.TYPE_GPS;
		m_iSel=iSel;
	}
	

	public int getCount() 
	{
		int iCount  = m_picVec.size();
		
		if (ManagerDefine.TYPE_Filter == m_iType)
			{iCount  = m_picVec.size();}
		else if (ManagerDefine.TYPE_Frame == m_iType)
			{iCount  = m_BorderInfo_vec.size();}
		else if (ManagerDefine.TYPE_GPS == m_iType)
		{
			// false selects the horizontal list and true the vertical one, matching the list
			// GetLocationTmpBitmap reads.
			if (false==m_bHV)
			{iCount  = m_LocationInfoH_vec.size();}
			else
			{iCount  = m_LocationInfoV_vec.size();}

		}
		
		
		return iCount;
	}

	/**
	 * Returns the position itself; the adapter exposes no item object.
	 */
	public Object getItem(int position) 
	{
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		int w=50;
		int h=50;
		ViewHolder2 	holder = null;
		// Inflates and looks up child views once per recycled cell; the click listener is attached
		// only here, while the position tag is reset on every bind further down.
		if(convertView == null) 
		{
			holder = new ViewHolder2();
			convertView = m_Inflater.inflate(R.layout.list_filter_bar, null);
			holder.imv_Note = (ImageView) convertView.findViewById(R.id.imv_Note);
			holder.imvsel = (ImageView)convertView.findViewById(R.id.imvsel);
			holder.tvNote =(TextView)convertView.findViewById(R.id.tvNote);
			holder.lisel =(LinearLayout) convertView.findViewById(R.id.lisel);
			holder.imv_Note.setOnClickListener(new lvButtonListener());
			
			convertView.setTag(holder);
			
		} 
		else 
		{
			holder = (ViewHolder2) convertView.getTag();
		}
		
		if (ManagerDefine.TYPE_Filter == m_iType)
		{
			if(m_bUpFlag)
			{
				holder.imv_Note.setImageBitmap(getRoundedCornerBitmap(m_picVec.get(position), m_fCourner));
				holder.imv_Note.setBackgroundColor(Color.BLACK);
				w=m_picVec.get(position).getWidth();
				h=m_picVec.get(position).getHeight();
				holder.tvNote.setText(TYPE_FILTER[position]);
			}
			
		}
		else if (ManagerDefine.TYPE_Frame == m_iType)
		{
			if(m_bUpFlag)
			{
				// Asks for sample size 20, which only downloaded borders honour; bundled border
				// thumbnails always decode at full size.
				Bitmap bmtmp =GetBorderBitmap(position,20,m_bHV);
				// With a photo, the border is stretched over it; with no border bitmap, the photo
				// alone is shown.
				if(null!=m_bmpPic)
				{
					if(null!=bmtmp)
						bmtmp=DrawAtoB(bmtmp,m_bmpPic);
					else
						bmtmp=m_bmpPic;
				}
				
				// A downloaded border whose file is gone or can't be decoded, with no photo, leaves
				// the cell empty.
				if(null!=bmtmp)
				{
					w=bmtmp.getWidth();
					h=bmtmp.getHeight();
				}
				holder.imv_Note.setImageBitmap(null==bmtmp ? null : getRoundedCornerBitmap(bmtmp, m_fCourner));
				holder.imv_Note.setBackgroundColor(Color.BLACK);
				holder.tvNote.setText("");
			}
		}
		else if (ManagerDefine.TYPE_GPS == m_iType)
		{
			holder.tvNote.setText("");
			if(m_bUpFlag)
			{
				// Loads the location thumbnail at full size from the list chosen by m_bHV, then
				// lays it over the photo when one is set.
				Bitmap bmtmp=GetLocationTmpBitmap(position, 1, m_bHV,true);
				if(null!=m_bmpPic)
				{
					
					bmtmp=DrawAtoB(bmtmp,m_bmpPic);
				}
				holder.imv_Note.setBackgroundColor(Color.BLACK);
				w=bmtmp.getWidth();
				h=bmtmp.getHeight();
				holder.imv_Note.setImageBitmap(getRoundedCornerBitmap(bmtmp, m_fCourner));
			}
		}
		// The highlight is a rounded rectangle the size of the cell image, e.g. 120 by 90 for a
		// 120x90 thumbnail, set to alpha 140 of 255 and hidden unless this position is selected.
		Bitmap b = getRoundedCornerBitmap(Color.parseColor("#ef9e80"), m_fCourner,w,h);
		Drawable drawable = new BitmapDrawable(b);
		holder.lisel.setBackgroundDrawable(drawable);
		holder.lisel.getBackground().setAlpha(140);
		holder.lisel.setVisibility(View.INVISIBLE);
		
		// The tag carries the current position so the shared listener knows which cell was tapped
		// after recycling.
		holder.imv_Note.setTag(Integer.valueOf(position));
		 if(position==m_iSel)
		 	holder.lisel.setVisibility(View.VISIBLE);
		
		return convertView;
	}
	class lvButtonListener implements DialogInterface.OnClickListener, View.OnClickListener 
	{
        public void onClick(DialogInterface dialog, int which) 
        {
        }





        public void onClick(View v) 
        {
            final int iViewID = v.getId();
            final Integer  iTag    = (Integer) v.getTag();
            
            switch (iViewID) 
            {

            case R.id.imv_Note:

            	

            	// iTag is unboxed, so values are compared; tapping the selected cell clears the
            	// selection to -1, and any other cell becomes selected.
            	if (iTag == m_iSel )
            		{m_iSel = -1;}
            	else
            		{m_iSel = iTag;}

            	RefreshViewInfo cri = new RefreshViewInfo();
            	cri.m_sel =m_iSel;
            	cri.m_Camera_Type = m_iType;

            	// What CAMERA_FILTER triggers is up to the handler; the adapter itself does not redraw.
            	Message msg = new Message();
            	msg.what     = ManagerDefine.CAMERA_FILTER;
            	msg.obj      = cri;
            	m_CameraHandler.sendMessage(msg);


                break;
            }
        }
    }
	
	/**
	 * bHFlag false reads m_LocationInfoH_vec and true reads m_LocationInfoV_vec; bTmpFlag swaps
	 * the foreground photo path for the thumb folder and Tpath. The path is resolved on the class
	 * path, and a missing resource gives a null stream.
	 */
	public Bitmap GetLocationTmpBitmap(int iIndex,int inSampleSize, boolean bHFlag,boolean bTmpFlag) 
	{
		
		String strPath="";
		if(false==bHFlag)
		{
			LocationInfo ingfo =m_LocationInfoH_vec.get(iIndex);
			strPath=ManagerDefine.ASSET_LOCATION_H_PATH+ingfo.DirName+"/"+ingfo.Foreground_Photo_Path;
		
			if(bTmpFlag)
				strPath=ManagerDefine.ASSET_LOCATION_H_PATH+"thumb/"+ingfo.Tpath;
		}
		else
		{
			LocationInfo ingfo =m_LocationInfoV_vec.get(iIndex);
			strPath=ManagerDefine.ASSET_LOCATION_V_PATH+ingfo.DirName+"/"+ingfo.Foreground_Photo_Path;
			if(bTmpFlag)
				strPath=ManagerDefine.ASSET_LOCATION_V_PATH+"thumb/"+ingfo.Tpath;
		}
		
		InputStream is =this.getClass().getResourceAsStream(strPath);
		Log.i("GetBitmap Path",strPath);
		Bitmap bm=getBitmapFromPathIS(is,inSampleSize);
		
		
		

		return bm;
	}
	/**
	 * Returns null when iIndex is past the end of the border list. Downloaded borders are read
	 * from the app's external files folder under vborder when bHFlag is true or hborder otherwise,
	 * then CatName and DirName, using Ppath or Spath if Ppath is empty, and decoded with
	 * inSampleSize. Bundled borders read the thumb image from the class path at sample size 1.
	 */
	public Bitmap GetBorderBitmap(int iIndex,int inSampleSize, boolean bHFlag) 
	{
		Bitmap btp=null;
		if(iIndex<m_BorderInfo_vec.size())
		{
			BorderInfo ingfo =m_BorderInfo_vec.get(iIndex);
			String  strPath="";
			
			if(ingfo.m_bIsDownLoad )
			{
				if(bHFlag)
				{
					String Ppath=ingfo.Ppath;
					if(Ppath.length()==0)
						Ppath=ingfo.Spath;
					
					strPath=m_Context.getExternalFilesDir(null)+ "/IMG_PRINGO/vborder/"+ingfo.CatName+"/"+ingfo.DirName+"/"+Ppath;
				}
				else
				{
					String Ppath=ingfo.Ppath;
					if(Ppath.length()==0)
						Ppath=ingfo.Spath;
					
					strPath=m_Context.getExternalFilesDir(null)+ "/IMG_PRINGO/hborder/"+ingfo.CatName+"/"+ingfo.DirName+"/"+Ppath;
					
				}
				
			}
			else
			{
				if(bHFlag)
				{
					strPath=ManagerDefine.ASSET_BORDER_V_PATH+"thumb/"+ingfo.Tpath;
				}
				else
				{
					strPath=ManagerDefine.ASSET_BORDER_H_PATH+"thumb/"+ingfo.Tpath;
		
				}
			}

			
			if(ingfo.m_bIsDownLoad )
			{
				btp=getBitmapFromPath(strPath,inSampleSize);
			}
			else
			{
				InputStream is =this.getClass().getResourceAsStream(strPath);
				Log.i("GetBitmap Path",strPath);
				btp=getBitmapFromPathIS(is,1);

			}
			
		}
		
		
		
		return btp;
	}	
	/**
	 * inSampleSize 2 halves both width and height, so 800x600 decodes to 400x300. The stream is
	 * closed once decoded.
	 */
	public Bitmap getBitmapFromPathIS(InputStream is, int inSampleSize)
	{		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap  btp = null;
        // Only closing the stream can throw here; that exception is ignored and whatever was
        // decoded is still returned.
        try (is)
        {
        	btp = BitmapFactory.decodeStream (is, null, options); 
        }
        catch (IOException e)
        {
        }
        return btp; 
	}
	 /**
	  * Returns a new bitmap the size of B, with B drawn first and A stretched on top to fill it,
	  * each axis scaled on its own; A at 200x100 over B at 400x300 scales by 2 and 3.
	  */
	 public Bitmap DrawAtoB(Bitmap A,Bitmap B)
	 {
		 Bitmap  frameBitmap = Bitmap.createBitmap(B.getWidth(), B.getHeight(), Bitmap.Config.ARGB_8888);
		 Canvas	canvas  = new Canvas(frameBitmap);
		 if(null!=B)
		 {
			 canvas. drawBitmap (B, 0, 0,  null );
			 Matrix matrix=new Matrix();
			 float ratioX=B.getWidth()/(float)A.getWidth();
			 float ratioY=B.getHeight()/(float)A.getHeight();
			 matrix.postScale(ratioX, ratioY);
			 canvas. drawBitmap (A, matrix, null);
			 return frameBitmap;
		 }
		 return A;
	 }
	/**
	 * Returns null when the file is missing or cannot be decoded; inSampleSize 4 decodes a
	 * 1600x1200 image at 400x300.
	 */
	public Bitmap getBitmapFromPath(String absolutePath, int inSampleSize) 
	{
		Bitmap tmpBitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, opt);
		
		opt.inSampleSize = inSampleSize;
		opt.inJustDecodeBounds = false;
		tmpBitmap = BitmapFactory.decodeFile(absolutePath, opt);
		
		if (tmpBitmap != null) 
		{
			return tmpBitmap;
		}
		return null;
	}
	 
	 /**
	  * Paints an opaque rounded rectangle as a mask, then draws the bitmap with SRC_IN so only
	  * pixels inside the mask survive and the corners turn transparent; the grey mask colour
	  * itself never shows.
	  */
	 public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) 
	 {    
		    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);        
		    Canvas canvas = new Canvas(output);     
		    final Paint paint = new Paint();    
		    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());    
		    final RectF rectF = new RectF(rect);    
		    paint.setAntiAlias(true);    
		    canvas.drawARGB(0, 0, 0, 0);    
		    int  color1=0xff424242;
		    paint.setColor(color1);    
		    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);    
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));    
		    canvas.drawBitmap(bitmap, rect, rect, paint);    
		    return output;
	 }     
	 /**
	  * Produces a w by h bitmap filled with color inside rounded corners and transparent outside
	  * them; createBitmap requires w and h to be positive.
	  */
	 public Bitmap getRoundedCornerBitmap( int color, float roundPx ,int w,int h) 
	 {    
		    Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);        
		    Canvas canvas = new Canvas(output);     

		    final Paint paint = new Paint();    
		    final Rect rect = new Rect(0, 0, w, h);    
		    final RectF rectF = new RectF(rect);    
		    paint.setAntiAlias(true);    
		    canvas.drawARGB(0, 0, 0, 0);    

		    paint.setColor(color);    
		    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);    
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));    
		    
		    
		    return output;
	 }
	 
	/**
	 * Caches a cell's child views so recycled cells skip the lookups.
	 */
	class ViewHolder2
    {
		ImageView imv_Note;
		ImageView imvsel;
		TextView tvNote;
		LinearLayout lisel;
    }

}
