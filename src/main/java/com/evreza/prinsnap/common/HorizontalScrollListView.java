package com.evreza.prinsnap.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Portrait strip: a horizontally scrolling row holding one view per adapter item.
 */
public class HorizontalScrollListView extends HorizontalScrollView
{
	private LinearLayout m_Row;

	public HorizontalScrollListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_Row = new LinearLayout(context);
		addView(m_Row);
	}

	public void setAdapter(ListAdapter adapter)
	{
		m_Row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			m_Row.addView(adapter.getView(i, null, m_Row));
		}
	}
}
