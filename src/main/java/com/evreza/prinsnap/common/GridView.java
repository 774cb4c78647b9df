/*
 * Draws a rule-of-thirds overlay: two white vertical and two white horizontal lines splitting the
 * view into a 3 by 3 grid on every redraw.
 */
package com.evreza.prinsnap.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GridView extends View 
{
    private Paint mPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
    private Rect mBounds = new Rect();

    public GridView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
 

        mPaint.setColor(Color.WHITE);
        // Integer division places the lines at whole thirds, e.g. width 1000 gives lines at 333
        // and 666, leaving the last column one pixel wider.
        int iWidth	=	getWidth()	/	3;
        int iHeigth	=	getHeight()	/	3;

        canvas.drawLine(iWidth, 0, iWidth, getHeight(), mPaint);
        canvas.drawLine(iWidth*2, 0, iWidth*2, getHeight(), mPaint);

        canvas.drawLine(0, iHeigth, getWidth(), iHeigth, mPaint);
        canvas.drawLine(0, iHeigth*2, getWidth(), iHeigth*2, mPaint);
    }
}
