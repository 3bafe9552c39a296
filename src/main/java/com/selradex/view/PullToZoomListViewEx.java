package com.selradex.view;

import android.animation.ValueAnimator;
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
	private FrameLayout mHeaderContainer;
	private int mHeaderHeight;
	private View mTopbar;
	private ValueAnimator mScalingAnimator;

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

	/** (Re)builds the zoomable header from the zoom view and the header view. */
	private void updateHeaderView()
	{
		if( mHeaderContainer != null )
		{
			mRootView.removeHeaderView( mHeaderContainer );
			mHeaderContainer.removeAllViews();
		}
		if( mZoomView == null && mHeaderView == null )
			return;
		if( mHeaderContainer == null )
		{
			mHeaderContainer = new FrameLayout( getContext() );
			mHeaderContainer.setLayoutParams( new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		}
		if( mZoomView != null )
			mHeaderContainer.addView( mZoomView );
		if( mHeaderView != null )
			mHeaderContainer.addView( mHeaderView );
		mHeaderHeight = 0;
		mRootView.addHeaderView( mHeaderContainer );
	}

	@Override
	public void setHeaderView( View headerView )
	{
		mHeaderView = headerView;
		updateHeaderView();
	}

	@Override
	public void setZoomView( View zoomView )
	{
		mZoomView = zoomView;
		updateHeaderView();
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
	protected void onLayout( boolean changed, int l, int t, int r, int b )
	{
		super.onLayout( changed, l, t, r, b );
		if( mHeaderHeight == 0 && mHeaderContainer != null )
			mHeaderHeight = mHeaderContainer.getHeight();
	}

	@Override
	protected void pullHeaderToZoom( int newScrollValue )
	{
		if( mHeaderContainer == null || mHeaderHeight == 0 )
			return;
		if( mScalingAnimator != null )
			mScalingAnimator.cancel();
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.abs( newScrollValue ) + mHeaderHeight;
		mHeaderContainer.setLayoutParams( lp );
	}

	@Override
	protected void smoothScrollToTop()
	{
		if( mHeaderContainer == null || mHeaderHeight == 0 )
			return;
		mScalingAnimator = ValueAnimator.ofInt( mHeaderContainer.getHeight(), mHeaderHeight );
		mScalingAnimator.setDuration( 200 );
		mScalingAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate( ValueAnimator animation )
			{
				ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
				lp.height = (Integer) animation.getAnimatedValue();
				mHeaderContainer.setLayoutParams( lp );
			}
		} );
		mScalingAnimator.start();
	}

	@Override
	protected boolean isReadyForPullStart()
	{
		if( mRootView.getFirstVisiblePosition() > 0 )
			return false;
		View first = mRootView.getChildAt( 0 );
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
		if( mZoomView != null && mHeaderContainer != null && isParallax() )
		{
			// While the header scrolls away it moves up more slowly than the list.
			float f = mHeaderHeight - mHeaderContainer.getBottom();
			if( firstVisibleItem == 0 && f > 0 && f < mHeaderHeight )
				mHeaderContainer.scrollTo( 0, -(int) (0.65 * f) );
			else if( mHeaderContainer.getScrollY() != 0 )
				mHeaderContainer.scrollTo( 0, 0 );
		}
		updateTopbar();
	}
}
