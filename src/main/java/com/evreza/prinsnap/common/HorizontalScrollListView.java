package com.evreza.prinsnap.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Portrait strip: a horizontally scrolling row holding one view per adapter item. Like a list
 * view, it follows its adapter: notifyDataSetChanged redraws the row.
 */
public class HorizontalScrollListView extends HorizontalScrollView
{
	private LinearLayout m_Row;
	private ListAdapter m_Adapter = null;
	private DataSetObserver m_Observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			FillRow();
		}
	};

	public HorizontalScrollListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_Row = new LinearLayout(context);
		addView(m_Row);
	}

	public void setAdapter(ListAdapter adapter)
	{
		if (m_Adapter != null)
			m_Adapter.unregisterDataSetObserver(m_Observer);
		m_Adapter = adapter;
		m_Adapter.registerDataSetObserver(m_Observer);
		m_Row.removeAllViews();
		FillRow();
	}

	/** Each cell is redrawn through the adapter, its old view handed back to be reused. */
	private void FillRow()
	{
		for (int i = 0; i < m_Adapter.getCount(); i++)
		{
			View old = m_Row.getChildAt(i);
			View cell = m_Adapter.getView(i, old, m_Row);
			if (cell != old)
			{
				if (old != null)
					m_Row.removeViewAt(i);
				m_Row.addView(cell, i);
			}
		}
		if (m_Row.getChildCount() > m_Adapter.getCount())
			m_Row.removeViews(m_Adapter.getCount(), m_Row.getChildCount() - m_Adapter.getCount());
	}
}
