/*
 * Shows a two-page intro that the user swipes through before reaching the camera. Two banner
 * layouts are added to a ViewFlipper. A GestureDetector sees every touch through
 * dispatchTouchEvent, and its onFling callback moves one page left or right. After each swipe,
 * SetBannerIcon recolors the two indicator views and sets the title to match the page. On the
 * second page it also shows the Start button, which opens ActivityCamera and finishes this
 * activity.
 */
package com.evreza.prinsnap.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evreza.prinsnap.R;
import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.ManagerDefine;

public class InfoActivity extends BaseActivity implements View.OnClickListener,
		GestureDetector.OnGestureListener {
	private Button m_btStart = null;
	private ViewFlipper m_flipper = null;
	private GestureDetector m_gesturedetector = null;
	private TextView m_tv1 = null;
	private TextView m_tv5 = null;
	private TextView m_tvTitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.info_activity);
		Datamanager.AddActivity( ManagerDefine.Name_InfoActivity );

		m_btStart = (Button) findViewById(R.id.btStart);
		m_btStart.setOnClickListener(this);
		// The Start button stays hidden until the last page, as SetBannerIcon enforces.
		m_btStart.setVisibility(View.INVISIBLE);

		m_tv1 = (TextView) findViewById(R.id.tv1);
		m_tv5 = (TextView) findViewById(R.id.tv5);
		m_tvTitle = (TextView) findViewById(R.id.tvTitle);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.lbk);
		// Alpha 150 out of 255 makes the background partly transparent.
		layout.getBackground().setAlpha(150);

		initSwipeGesture();
		// The gesture detector is created before the pages, so swipes work once layout completes.
		initialflipView();
	}

	/**
	 * 可手指滑動切換的圖片群
	 */
	public void initialflipView() {
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getHeight();
		m_flipper = (ViewFlipper) this.findViewById(R.id.viewFlipper1);

		RelativeLayout view1 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.flipview_banner, null);

		m_flipper.addView(view1);

		RelativeLayout view2 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.flipview_banner2, null);
		m_flipper.addView(view2);
		// Sets the first page's indicator and title right after the pages are added.
		SetBannerIcon();
	}

	protected void initSwipeGesture() {
		m_gesturedetector = new GestureDetector(this, this);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// A horizontal movement of more than 120 px counts as a swipe: going from x 400 to x 250
		// (150 px leftward) shows the next page.
		if (e1.getX() - e2.getX() > 120) {
			// Advances only when the current page is not the last; with 2 pages, that means only
			// from index 0.
			if ((m_flipper.getChildCount() - 1) > m_flipper.getDisplayedChild()) {

				m_flipper.setInAnimation(AnimationUtils.loadAnimation(
						InfoActivity.this, R.anim.right_in_animation));

				m_flipper.setOutAnimation(AnimationUtils.loadAnimation(
						InfoActivity.this, R.anim.left_out_animation));

				m_flipper.showNext();
			}
			// The indicators are refreshed even when the page did not change, and the fling is
			// reported as handled.
			SetBannerIcon();
			result = true;
		} else if (e1.getX() - e2.getX() < -120) {
			if (m_flipper.getDisplayedChild() > 0) {

				m_flipper.setInAnimation(AnimationUtils.loadAnimation(
						InfoActivity.this, R.anim.left_in_animation));
				m_flipper.setOutAnimation(AnimationUtils.loadAnimation(
						InfoActivity.this, R.anim.right_out_animation));
				m_flipper.showPrevious();
			}
			SetBannerIcon();
			result = true;
		}
		return result;
	}

	public void SetBannerIcon() {
		// Both indicators are first painted dark gray, then the current page's indicator is
		// repainted white.
		Bitmap b = getRoundedCornerBitmap(Color.DKGRAY, 50f);
		Drawable dd = new BitmapDrawable(getResources(), b);
		m_tv1.setBackgroundDrawable(dd);

		m_tv5.setBackgroundDrawable(dd);
		int iPage = m_flipper.getDisplayedChild();
		b = getRoundedCornerBitmap(Color.WHITE, 50f);
		dd = new BitmapDrawable(getResources(), b);

		// Only pages 0 and 1 are handled, matching the two views added in initialflipView.
		if (iPage == 0) {
			m_tv1.setBackgroundDrawable(dd);
			m_btStart.setVisibility(View.INVISIBLE);
			m_tvTitle.setText(getString(R.string.info_15));

		} else if (1 == iPage) {

			m_tv5.setBackgroundDrawable(dd);
			m_btStart.setVisibility(View.VISIBLE);
			m_tvTitle.setText(getString(R.string.info_16));

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btStart:
			Intent intent = new Intent();
			intent.setClass(this, ActivityCamera.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// 使畫面具有手勢監聽,左右切換圖片用
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches go to the gesture detector before any child view; an event it reports as
		// handled, such as the end of a fling, is not passed on.
		if (m_gesturedetector != null && m_gesturedetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_gesturedetector != null && m_gesturedetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Draws a 50 by 50 rounded rectangle in the given color on a transparent ARGB bitmap, using
	 * the given corner radius.
	 */
	public Bitmap getRoundedCornerBitmap(int color, float roundPx) {
		Bitmap output = null;
		final int w = 50;
		final int h = 50;
		output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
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
}
