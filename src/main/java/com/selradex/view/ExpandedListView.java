package com.selradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list inside a row of another list (the lines of an order card): it measures all its rows, so
 * that it is as tall as its content and no row hides behind a scroll bar of its own.
 */
public class ExpandedListView extends ListView
{
	public ExpandedListView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// AT_MOST with the largest size a measure spec can hold (its top two bits carry the mode)
		// makes ListView measure every row and wrap them.
		super.onMeasure( widthMeasureSpec, MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST ) );
	}
}
