/*
 * Draws one white vertical and one white horizontal line through the view's centre, splitting it
 * into four quarters.
 */
package com.evreza.prinsnap.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GridView2 extends View {
    private Paint mPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
    private Rect mBounds = new Rect();

    public GridView2(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
      

        mPaint.setColor(Color.WHITE);
        // Odd sizes round down, e.g. width 721 puts the line at x 360.
        int iWidth	=	getWidth()	/2;
        int iHeigth	=	getHeight()	/2;

        canvas.drawLine(iWidth, 0, iWidth, getHeight(), mPaint);

        canvas.drawLine(0, iHeigth, getWidth(), iHeigth, mPaint);
 
    }
}
