/*
 * Vertical item picker drawn by hand. Finger drags from the GestureDetector and steps of the
 * Scroller, during flings and settling, all pass through doScroll. doScroll adds to mOffset and
 * moves mCurrentItem one item each time the offset passes half a row, going through setCurrentItem
 * so the change listeners fire. When a touch ends without a fling, or a scroller run ends, justify
 * animates the leftover offset back to zero and then reports that scrolling finished. onDraw lays
 * out rows around the middle from mCurrentItem and mOffset.
 */
package com.selradex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the adapter's items with the current one in the middle; dragging or
 * flinging turns it and it settles on an item. Changes go to the OnWheelChangedListeners, drags
 * to the OnWheelScrollListeners.
 */
public class WheelView extends View
{
	private WheelAdapter mAdapter;
	private int mCurrentItem;
	/**
	 * Number of rows the measured height is sized to hold.
	 */
	private int mVisibleItems = 5;
	/** Pixels the items are moved from their resting place (positive = moved down). */
	private float mOffset;
	private int mItemHeight;
	private boolean mScrolling;
	/**
	 * Last Scroller y handled in computeScroll. It is reset to 0 before each fling or settle, so
	 * the first step is measured from the run's start.
	 */
	private int mLastScrollY;
	private final Paint mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView( Context context )
	{
		this( context, null );
	}

	public WheelView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		float density = getResources().getDisplayMetrics().density;
		// 40 dp per row, so at density 2 a row is 80 px tall.
		mItemHeight = (int) (40 * density);
		mPaint.setTextSize( 18 * density );
		mPaint.setTextAlign( Paint.Align.CENTER );
		mScroller = new Scroller( context );
		mGestureDetector = new GestureDetector( context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown( MotionEvent e )
			{
				// A new touch stops a running fling or settle immediately.
				mScroller.forceFinished( true );
				return true;
			}

			@Override
			public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
			{
				startScrolling();
				// distanceY is the old position minus the new one, so a downward drag gives a
				// negative value. Negating it turns a downward drag into a positive offset, which
				// moves the items down.
				doScroll( -distanceY );
				return true;
			}

			@Override
			public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
			{
				mLastScrollY = 0;
				// Starts from 0 with near-unlimited bounds, so the fling ends only on its own or
				// when doScroll reaches the first or last item.
				mScroller.fling( 0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF );
				invalidate();
				return true;
			}
		} );
	}

	public void setAdapter( WheelAdapter adapter )
	{
		mAdapter = adapter;
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter()
	{
		return mAdapter;
	}

	public void setVisibleItems( int count )
	{
		mVisibleItems = count;
		requestLayout();
	}

	public int getCurrentItem()
	{
		return mCurrentItem;
	}

	public void setCurrentItem( int index )
	{
		if( mAdapter == null || mAdapter.getItemsCount() == 0 )
			return;
		// Out-of-range indexes are clamped: 12 with 10 items becomes 9, and -3 becomes 0.
		// Listeners hear only real changes, receiving the old and new index.
		index = Math.max( 0, Math.min( index, mAdapter.getItemsCount() - 1 ) );
		if( index != mCurrentItem )
		{
			int old = mCurrentItem;
			mCurrentItem = index;
			for( OnWheelChangedListener l : mChangingListeners )
				l.onChanged( this, old, index );
			invalidate();
		}
	}

	public void addChangingListener( OnWheelChangedListener listener )
	{
		mChangingListeners.add( listener );
	}

	public void removeChangingListener( OnWheelChangedListener listener )
	{
		mChangingListeners.remove( listener );
	}

	public void addScrollingListener( OnWheelScrollListener listener )
	{
		mScrollingListeners.add( listener );
	}

	public void removeScrollingListener( OnWheelScrollListener listener )
	{
		mScrollingListeners.remove( listener );
	}

	private void startScrolling()
	{
		if( !mScrolling )
		{
			mScrolling = true;
			for( OnWheelScrollListener l : mScrollingListeners )
				l.onScrollingStarted( this );
		}
	}

	private void finishScrolling()
	{
		if( mScrolling )
		{
			mScrolling = false;
			for( OnWheelScrollListener l : mScrollingListeners )
				l.onScrollingFinished( this );
		}
	}

	/** Moves the items by delta pixels, stepping the current item each time one passes the middle. */
	private void doScroll( float delta )
	{
		if( mAdapter == null || mAdapter.getItemsCount() == 0 )
			return;
		mOffset += delta;
		int last = mAdapter.getItemsCount() - 1;
		int index = mCurrentItem;
		// Example with rows of 80 px, current item 5, offset 0 and delta +130. 130 > 40 gives item
		// 4 and offset 50. 50 > 40 gives item 3 and offset -30. Moving the items down brings
		// earlier items to the middle.
		while( mOffset > mItemHeight / 2f && index > 0 )
		{
			index--;
			mOffset -= mItemHeight;
		}
		while( mOffset < -mItemHeight / 2f && index < last )
		{
			index++;
			mOffset += mItemHeight;
		}
		// At either end the wheel stops.
		if( (index == 0 && mOffset > 0) || (index == last && mOffset < 0) )
		{
			// Zeroing the offset and stopping the scroller makes a drag or fling beyond the first
			// or last item stop there rather than show empty rows.
			mOffset = 0;
			mScroller.forceFinished( true );
		}
		setCurrentItem( index );
		invalidate();
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if( !isEnabled() || mAdapter == null )
			return true;
		// Settles only when the detector did not take the UP as a fling and no scroller run is
		// active. Otherwise computeScroll calls justify once the run ends.
		if( !mGestureDetector.onTouchEvent( event ) && event.getAction() == MotionEvent.ACTION_UP && mScroller.isFinished() )
			justify();
		return true;
	}

	/** Settles the wheel on the current item. */
	private void justify()
	{
		if( mOffset != 0 )
		{
			mLastScrollY = 0;
			// Scrolls back by the negative of the offset over 300 ms. For example, an offset of
			// -30 gives a run of +30 that brings the row to rest.
			mScroller.startScroll( 0, 0, 0, (int) -mOffset, 300 );
			invalidate();
		}
		else
		{
			finishScrolling();
		}
	}

	@Override
	public void computeScroll()
	{
		if( mScroller.computeScrollOffset() )
		{
			int y = mScroller.getCurrY();
			// Passes only the movement since the previous step. doScroll may zero the offset and
			// finish the scroller at an end, and justify then reports scrolling finished.
			doScroll( y - mLastScrollY );
			mLastScrollY = y;
			if( mScroller.isFinished() )
				justify();
			else
				invalidate();
		}
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// Five rows of 80 px give 400 px plus padding, which resolveSize may reduce to the
		// parent's limit.
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension( getDefaultSize( getSuggestedMinimumWidth(), widthMeasureSpec ),
				resolveSize( height, heightMeasureSpec ) );
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		mPaint.setColor( Color.rgb( 0xDD, 0xDD, 0xDD ) );
		canvas.drawLine( 0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint );
		canvas.drawLine( 0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint );
		if( mAdapter == null )
			return;
		// Draws one extra row on each side so rows partly shifted into view by mOffset still
		// appear. With 5 visible rows, i runs from -3 to 3.
		int half = mVisibleItems / 2 + 1;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for( int i = -half; i <= half; i++ )
		{
			int index = mCurrentItem + i;
			if( index < 0 || index >= mAdapter.getItemsCount() )
				continue;
			String text = mAdapter.getItem( index );
			if( text == null )
				continue;
			// Subtracting the mean of ascent and descent centres each line of text on its row's
			// centre.
			float y = centerY + i * mItemHeight + mOffset - (fm.ascent + fm.descent) / 2;
			mPaint.setColor( i == 0 ? Color.rgb( 0x33, 0x33, 0x33 ) : Color.rgb( 0x99, 0x99, 0x99 ) );
			canvas.drawText( text, x, y, mPaint );
		}
	}
}
