/*
 * Pans, pinch-zooms and rotates a bitmap in an ImageView by editing one Matrix and pushing it to
 * the view after each change; it also handles button zoom and quarter-turn shifts. The constructor
 * installs the listeners through setImageSize, post-scales the matrix to a fit scale with minZoom,
 * then shows it. Drag and pinch restart from savedMatrix, which is captured when a finger goes
 * down, so each move applies a total offset or ratio instead of adding up per-event steps.
 * m_centerPosX/Y, set by SetCenter and shifted by drags, is the pivot for pinch scaling and
 * rotation. GesVector supplies the finger-to-finger vectors that dot and cross compare.
 */
package com.jalmetra.prinsnap;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class ImageViewHelper
{
	/**
	 * Gesture states kept in mode; DRAG enables one-finger panning in ACTION_MOVE and the pivot
	 * shift in ACTION_UP.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int ROTATE = 3;
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken at gesture start; drag and pinch reset matrix to it before applying
	 * their total change.
	 */
	private Matrix savedMatrix = new Matrix();
	private ImageButton zoomInButton;
	private ImageButton zoomOutButton;
	private ImageView imageView;
	private DisplayMetrics dm;
	/**
	 * Last computed scale: either a fit ratio from the zoom helpers or the pinch ratio relative to
	 * the gesture start, not the image's absolute scale.
	 */
	private float minScaleR = 1f;
	private Bitmap bitmap;
	private int mode = NONE;
	/**
	 * First finger's position at ACTION_DOWN; drag offsets and the pivot shift are measured from
	 * it.
	 */
	private PointF prev = new PointF();
	/**
	 * Two-finger midpoint, set when a pinch starts; RotateImage translates only while it still
	 * truncates to (0,0).
	 */
	private PointF mid = new PointF();
	/**
	 * Finger spacing at pinch start; it is the denominator of the pinch ratio.
	 */
	private float dist = 1f;
	public int xPosi = 0;
	public int yPosi = 0;
	public int width = 640;
	public int height = 1000;
	/**
	 * Quarter-turn state stepped by RotateImage; starting from 0 it stays at 0, -90, -180 or -270
	 * between calls, because -360 wraps back to 0.
	 */
	public int angle = 0;
	/**
	 * Pivot in view pixels for pinch scaling and rotation; it stays at 0,0, the view's top-left
	 * corner, until SetCenter or a drag moves it.
	 */
	private float m_centerPosX;
	private float m_centerPosY;
	private boolean m_isDraw = false;
	/**
	 * Finger positions at the last applied two-finger change, used as the reference for the next
	 * move's thresholds.
	 */
	private float m_pos1_X = 0;
	private float m_pos1_Y = 0;
	private float m_pos2_X = 0;
	private float m_pos2_Y = 0;
	/**
	 * Spacing change in pixels needed before a pinch scales, and angle in degrees needed before a
	 * rotate step.
	 */
	private static final float m_scaleThreshold = 20.0f;
	private static final float m_rotateThreshold = 3.0f;
	private static final float m_moveThreshold = 5.0f;
	private float m_scale = 1.0f;
	public Handler m_handler = null;
	/**
	 * Order matters: listeners are set first, then minZoom scales the identity matrix, and only
	 * then is the view given the matrix.
	 */
	public ImageViewHelper(DisplayMetrics dm, ImageView imageView, Bitmap bitmap,
	                       ImageButton zoomInButton, ImageButton zoomOutButton)
	{
		this.dm = dm;
		this.imageView = imageView;
		this.zoomInButton = zoomInButton;
		this.zoomOutButton = zoomOutButton;
		this.bitmap = bitmap;

		setImageSize();
		minZoom();
		imageView.setImageMatrix(matrix);

	}

	public void SetCenter(int ix, int iy)
	{
		m_centerPosX = ix;
		m_centerPosY = iy;
		Log.i("matrix minZoom", "minScaleR = " + minScaleR + ",m_centerPosX = " + m_centerPosX + ",m_centerPosY = " + m_centerPosY);
	}

	/**
	 * Each call steps angle down by 90. The translation runs only while mid truncates to (0,0).
	 * Example: a 1080x1920 view gives iOffset = (1920-1080)/2 = 420, or 340 with bLocalPic.
	 */
	public void RotateImage(boolean bLocalPic)
	{
		int ix = (int) mid.x;
		int iy = (int) mid.y;
		Log.i("ixiy", "ix=" + ix + " , iy=" + iy);
		Log.i("this.bitmap",
		      "this.bitmap.getWidth()=" + this.bitmap.getWidth() + " , this.bitmap.getHeight()="
		      + this.bitmap.getHeight());
		Log.i("this.imageView",
		      "this.imageView.getWidth()=" + this.imageView.getWidth()
		      + " , this.imageView.getHeight()="
		      + this.imageView.getHeight());

		int iOffset;
		// Decrementing before the checks means the first call sees -90.
		this.angle = this.angle - 90;

		if (iy == 0 && ix == 0)
		{
			if (this.imageView.getHeight() > this.imageView.getWidth())
			{
				iOffset = (this.imageView.getHeight() - this.imageView.getWidth()) / 2;
				if (bLocalPic)
				{
					iOffset = iOffset - 80;
				}

				if (-90 == this.angle)
				{
					this.matrix.postTranslate(0, iOffset);
				}
				else if (-180 == angle)
				{
					this.matrix.postTranslate(0, -iOffset);
				}
				else if (-270 == angle)
				{
					this.matrix.postTranslate(0, iOffset);
				}
				else if (-360 == angle)
				{
					this.matrix.postTranslate(0, -iOffset);
				}
			}
			else
			{
				iOffset = (this.imageView.getWidth() - this.imageView.getHeight()) / 2;
				if (bLocalPic)
				{
					iOffset = iOffset - 80;
				}
				if (-90 == this.angle)
				{
					this.matrix.postTranslate(iOffset, 0);
				}
				else if (-180 == this.angle)
				{
					this.matrix.postTranslate(-iOffset, 0);
				}
				else if (-270 == this.angle)
				{
					this.matrix.postTranslate(iOffset, 0);
				}
				else if (-360 == this.angle)
				{
					this.matrix.postTranslate(-iOffset, 0);
				}
			}
		}

		Log.i("ixiy new", "ix=" + ix + " , iy=" + iy);
		// Wrapping after the translation lets the -360 branch run once per full turn.
		if (this.angle == -360)
		{
			this.angle = 0;
		}

		imageView.setImageMatrix(matrix);
	}

	public Bitmap getResetBitmap()
	{
		return bitmap;
	}

	/**
	 * Returns the live matrix, so a caller's edits carry into later gestures and show only after
	 * the next setImageMatrix.
	 */
	public Matrix getMatrix()
	{
		return matrix;
	}

	/**
	 * Adopts m itself as the working matrix, so later gestures change the caller's object;
	 * savedMatrix is left alone until the next finger down.
	 */
	public void vSetMatrix(Matrix m)
	{
		matrix = m;
		imageView.setImageMatrix(m);
	}

	public PointF getPrev()
	{
		return prev;
	}

	/**
	 * Uses the smaller screen-to-bitmap ratio and adds 1 when it is below 1, so a click still
	 * enlarges. Example: a 1080x1920 screen with a 2160x3840 bitmap gives 0.5, so the scale is
	 * 1.5. The scale pivots at the origin and compounds with each click.
	 */
	public void setZoomIn()
	{
		minScaleR = Math.min((float) dm.widthPixels / bitmap.getWidth(),
		                     (float) dm.heightPixels / bitmap.getHeight());
		if (minScaleR < 1.0)
		{
			matrix.postScale(minScaleR + 1f, minScaleR + 1f);
		}
		else
		{
			matrix.postScale(minScaleR, minScaleR);
		}
	}

	/**
	 * For a fit ratio above 1 only its fractional part is applied. Example: 2.5 scales by 0.5; a
	 * whole ratio such as 2 scales by 1, as a ratio of 1 does.
	 */
	public void setZoomOut()
	{
		// A ratio at or below 1 is applied as is, so 0.5 halves the image.
		minScaleR = Math.max((float) dm.widthPixels / bitmap.getWidth(),
		                     (float) dm.heightPixels / bitmap.getHeight());
		if (minScaleR > 1.0)
		{
			matrix.postScale(minScaleR - (float) Math.ceil(minScaleR - 1), minScaleR
				                                              - (float) Math.ceil(minScaleR - 1));
		}
		else
		{
			matrix.postScale(minScaleR, minScaleR);
		}
	}

	/**
	 * Fits landscape bitmaps to a 1000x640 box and portrait or square ones to 640x1000, taking the
	 * larger ratio so the image covers the box, capped at 1 so it never enlarges. Example:
	 * 2000x1000 gives max(0.5, 0.64) = 0.64.
	 */
	public void minZoom()
	{
		if (bitmap.getWidth() > bitmap.getHeight())
		{
			minScaleR = Math.max(1000f / bitmap.getWidth(), 640 / (float) bitmap
				.getHeight());
		}
		else
		{
			minScaleR = Math.max(640f / bitmap.getWidth(), 1000f / bitmap.getHeight());
		}

		if (minScaleR > 1.0f)
			minScaleR = 1.0f;

		matrix.postScale(minScaleR, minScaleR);
	}

	/**
	 * Distance between pointers 0 and 1; the event must carry at least two pointers because index
	 * 1 is read.
	 */
	public float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Writes into the given point instead of allocating one, so the caller's field is updated in
	 * place.
	 */
	public void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Despite the name, it only installs listeners, and each listener ends by pushing matrix to
	 * the view.
	 */
	public void setImageSize()
	{
		zoomInButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setZoomIn();
				imageView.setImageMatrix(matrix);
			}

		});

		zoomOutButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setZoomOut();
				imageView.setImageMatrix(matrix);
			}

		});

		imageView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{

				// Marks a two-finger move that scaled or rotated, so the reference finger
				// positions advance.
				boolean isChange = false;
				int pointCount = event.getPointerCount();
				// Masking removes the pointer-index bits, so multi-touch down and up events match
				// their cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
					// 第一指压下
					case MotionEvent.ACTION_DOWN:
						//单指时
						if (pointCount == 1)
						{
							// The snapshot lets ACTION_MOVE rebuild from the start each time, so
							// the drag offset is a total, not a per-event step.
							savedMatrix.set(matrix);
							prev.set(event.getX(0), event.getY(0));
							mode = DRAG;
						}
						else
						{
							savedMatrix.set(matrix);
						}
						break;
					// 多指压下
					case MotionEvent.ACTION_POINTER_DOWN:
						//单指时
						if (pointCount == 1)
						{
							dist = spacing(event);
							if (spacing(event) > 10f)
							{
								savedMatrix.set(matrix);
								midPoint(mid, event);
								mode = ZOOM;
							}
						}
						else if (pointCount == 2)
						{
							// Records both fingers as the reference vector for the scale and
							// rotate thresholds.
							m_pos1_X = event.getX(0);
							m_pos1_Y = event.getY(0);
							m_pos2_X = event.getX(1);
							m_pos2_Y = event.getY(1);
							// dist is stored either way, but a pinch starts only if the fingers
							// are more than 10 px apart.
							dist = spacing(event);
							if (spacing(event) > 10f)
							{
								savedMatrix.set(matrix);
								midPoint(mid, event);
								mode = ZOOM;
							}
						}

						break;
					// 滑动
					case MotionEvent.ACTION_MOVE:
					{
						if (pointCount == 1)
						{
							if (mode == DRAG)
							{
								// Example: a finger down at (100,100) and now at (130,90) gives
								// the saved matrix translated by (30,-10).
								matrix.set(savedMatrix);
								matrix.postTranslate(event.getX() - prev.x, event.getY()
								                                            - prev.y);
							}

						}
						else if (pointCount == 2)
						{

							// Finger 0 to finger 1 at the last applied change, compared with the
							// same vector now.
							GesVector oriVector = new GesVector(m_pos1_X, m_pos1_Y, m_pos2_X,
							                                    m_pos2_Y);
							GesVector newVector = new GesVector(event.getX(0), event.getY(0),
							                                    event.getX(1), event.getY(1));


							// Scaling starts only once spacing grows or shrinks by more than 20 px
							// from the reference, yet the ratio uses dist from pinch start.
							// Example: dist 200 and newDist 300 give 1.5 about the pivot.
							if (newVector.getLength() - oriVector.getLength() > m_scaleThreshold)
							{
								float newDist = spacing(event);
								if (newDist > 10f)
								{
									matrix.set(savedMatrix);
									float tScale = (newDist / dist);
									matrix.postScale(tScale, tScale, m_centerPosX, m_centerPosY);
									minScaleR = tScale;
								}

								isChange = true;
							}
							else if (newVector.getLength() - oriVector.getLength() < -m_scaleThreshold)
							{
								float newDist = spacing(event);

								if (newDist > 10f)
								{
									matrix.set(savedMatrix);
									float tScale = (newDist / dist);
									matrix.postScale(tScale, tScale, m_centerPosX, m_centerPosY);
									minScaleR = tScale;
								}
								isChange = true;
							}
							// acos yields only 0 to pi, so the cross product's sign supplies the
							// direction. A zero-length vector makes the quotient NaN, the
							// comparison is false, and no rotation happens.
							double t = Math.acos(dot(oriVector, newVector)
							                       / (oriVector.getLength() * newVector.getLength()));
							// Passing 3 degrees turns the image by a fixed 8 degrees, not by the
							// measured angle.
							if (t > Math.toRadians(m_rotateThreshold))
							{
								Log.i("matrix Rotate", "minScaleR = " + minScaleR + ",m_centerPosX = " + m_centerPosX + ",m_centerPosY = " + m_centerPosY);
								// savedMatrix turns too, so a later scale, which restarts from it,
								// keeps the rotation.
								if (cross(oriVector, newVector) > 0)
								{
									matrix.postRotate(8, m_centerPosX, m_centerPosY);
									savedMatrix.postRotate(8, m_centerPosX, m_centerPosY);
								}
								else
								{
									matrix.postRotate(-8, m_centerPosX, m_centerPosY);
									savedMatrix.postRotate(-8, m_centerPosX, m_centerPosY);
								}

								isChange = true;
							}

							// The reference advances only after a change, so slow motion builds up
							// until it crosses a threshold.
							if (isChange)
							{
								m_pos1_X = event.getX(0);
								m_pos1_Y = event.getY(0);
								m_pos2_X = event.getX(1);
								m_pos2_Y = event.getY(1);
								m_isDraw = true;
							}
						}
					}

					break;
					// 最后一指抬起
					case MotionEvent.ACTION_UP:
						if (pointCount == 1)
						{
							if (mode == DRAG)
							{
								// The pivot follows the drag so later pinches stay about the same
								// image point. Example: pivot (540,960) with a drag from (100,100)
								// to (130,90) becomes (570,950).
								m_centerPosX = m_centerPosX + event.getX(0) - prev.x;
								m_centerPosY = m_centerPosY + event.getY(0) - prev.y;
								Log.i("matrix DRAG", "minScaleR = " + minScaleR + ",m_centerPosX = " + m_centerPosX + ",m_centerPosY = " + m_centerPosY);
							}
							mode = NONE;
						}
						if (pointCount == 2)
						{
							Log.i("matrix Scale", "minScaleR = " + minScaleR + ",m_centerPosX = " + m_centerPosX + ",m_centerPosY = " + m_centerPosY);
						}
						break;
					case MotionEvent.ACTION_POINTER_UP:
						break;
				}
				// The matrix is pushed after every event, even one that changed nothing.
				imageView.setImageMatrix(matrix);

				// Returning true consumes ACTION_DOWN, so the view keeps receiving the rest of the
				// gesture.
				return true; // indicate event was handled
			}

		});
	}

	/**
	 * Dot product; divided by both lengths it gives the cosine of the angle between the vectors.
	 */
	public float dot(GesVector v1, GesVector v2)
	{
		return (v1.getVecX() * v2.getVecX() + v1.getVecY() * v2.getVecY());
	}

	/**
	 * z component of the 2D cross product; its sign tells which way v2 is turned from v1.
	 */
	public float cross(GesVector v1, GesVector v2)
	{
		return (v1.getVecX() * v2.getVecY() - v1.getVecY() * v2.getVecX());
	}
}
