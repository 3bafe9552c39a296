/*
 * Fits pull-to-zoom to a ListView by putting the zoom and header views in a FrameLayout list
 * header. The list reports its scroll here, and the header's position sets both the parallax
 * offset and the alpha of the top bar's background.
 */
package com.selradex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose top header (zoom view, with the header view over it) zooms when pulled down and
 * moves with parallax when scrolled. A top bar given with setTopbar fades in as the header
 * scrolls away.
 */
public class PullToZoomListViewEx extends PullToZoomBase<ListView> implements AbsListView.OnScrollListener
{
	private View mTopbar;

	public PullToZoomListViewEx( Context context )
	{
		this( context, null );
	}

	public PullToZoomListViewEx( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		mRootView.setOnScrollListener( this );
		updateHeaderView();
	}

	@Override
	protected ListView createRootView( Context context, AttributeSet attrs )
	{
		return new ListView( context );
	}

	@Override
	protected void updateHeaderView()
	{
		if( mHeaderContainer != null )
		{
			// The old container is removed first, so re-adding it does not make a second header;
			// it then goes after any headers added through addHeaderView.
			mRootView.removeHeaderView( mHeaderContainer );
			mHeaderContainer.removeAllViews();
		}
		if( mZoomView == null && mHeaderView == null )
			return;
		if( mHeaderContainer == null )
		{
			mHeaderContainer = new FrameLayout( getContext() );
			// A ListView header needs AbsListView layout params.
			mHeaderContainer.setLayoutParams( new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		}
		if( mZoomView != null )
			mHeaderContainer.addView( mZoomView );
		if( mHeaderView != null )
			mHeaderContainer.addView( mHeaderView );
		mHeaderHeight = 0;
		mRootView.addHeaderView( mHeaderContainer );
	}

	public void addHeaderView( View view )
	{
		mRootView.addHeaderView( view );
	}

	public void setAdapter( ListAdapter adapter )
	{
		mRootView.setAdapter( adapter );
	}

	public void setOnItemClickListener( AdapterView.OnItemClickListener listener )
	{
		mRootView.setOnItemClickListener( listener );
	}

	/** The bar over the top of the list; its background shows more as the list scrolls down. */
	public void setTopbar( View topbar )
	{
		mTopbar = topbar;
		updateTopbar();
	}

	@Override
	protected boolean isReadyForPullStart()
	{
		if( mRootView.getFirstVisiblePosition() > 0 )
			return false;
		View first = mRootView.getChildAt( 0 );
		// An empty list counts as being at its top; otherwise the first row must not sit above the
		// top padding.
		return first == null || first.getTop() >= mRootView.getPaddingTop();
	}

	private void updateTopbar()
	{
		if( mTopbar == null || mTopbar.getBackground() == null )
			return;
		int alpha = 255;
		View first = mRootView.getChildAt( 0 );
		if( mRootView.getFirstVisiblePosition() == 0 && first != null && first.getHeight() > 0 )
			alpha = Math.min( 255, Math.max( 0, -first.getTop() * 255 / first.getHeight() ) );
		// mutate keeps the alpha change off other views that share this background's drawable
		// state.
		Drawable background = mTopbar.getBackground().mutate();
		background.setAlpha( alpha );
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{
	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
	{
		if( mHeaderContainer != null )
			scrollHeaderParallax( firstVisibleItem == 0 ? mHeaderHeight - mHeaderContainer.getBottom() : 0 );
		updateTopbar();
	}
}
