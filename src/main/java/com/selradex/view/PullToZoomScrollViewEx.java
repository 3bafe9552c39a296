package com.selradex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView holding a zoomable header (zoom view, with the header view over it) above the content
 * view; pulling down at the top zooms the header, scrolling moves it with parallax unless
 * setParallax(false). getPullRootView is the ScrollView, so views of the header and the content
 * are found through it.
 */
public class PullToZoomScrollViewEx extends PullToZoomBase<ScrollView>
{
	private LinearLayout mRootContainer;
	private FrameLayout mHeaderContainer;
	private View mContentView;
	private int mHeaderHeight;
	private ValueAnimator mScalingAnimator;

	public PullToZoomScrollViewEx( Context context )
	{
		this( context, null );
	}

	public PullToZoomScrollViewEx( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		updateHeaderView();
	}

	@Override
	protected ScrollView createRootView( Context context, AttributeSet attrs )
	{
		ScrollView scrollView = new ScrollView( context )
		{
			@Override
			protected void onScrollChanged( int l, int t, int oldl, int oldt )
			{
				super.onScrollChanged( l, t, oldl, oldt );
				onRootScrolled( t );
			}
		};
		scrollView.setFillViewport( true );
		mRootContainer = new LinearLayout( context );
		mRootContainer.setOrientation( LinearLayout.VERTICAL );
		mHeaderContainer = new FrameLayout( context );
		mRootContainer.addView( mHeaderContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		scrollView.addView( mRootContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		return scrollView;
	}

	private void updateHeaderView()
	{
		mHeaderContainer.removeAllViews();
		if( mZoomView != null )
			mHeaderContainer.addView( mZoomView );
		if( mHeaderView != null )
			mHeaderContainer.addView( mHeaderView );
		mHeaderHeight = 0;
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

	public void setScrollContentView( View contentView )
	{
		if( mContentView != null )
			mRootContainer.removeView( mContentView );
		mContentView = contentView;
		mRootContainer.addView( mContentView );
	}

	@Override
	protected void onLayout( boolean changed, int l, int t, int r, int b )
	{
		super.onLayout( changed, l, t, r, b );
		if( mHeaderHeight == 0 )
			mHeaderHeight = mHeaderContainer.getHeight();
	}

	private void onRootScrolled( int scrollY )
	{
		if( mZoomView == null || !isParallax() )
			return;
		// While the header scrolls away it moves up more slowly than the content.
		if( scrollY > 0 && scrollY < mHeaderHeight )
			mHeaderContainer.scrollTo( 0, -(int) (0.65 * scrollY) );
		else if( mHeaderContainer.getScrollY() != 0 )
			mHeaderContainer.scrollTo( 0, 0 );
	}

	@Override
	protected void pullHeaderToZoom( int newScrollValue )
	{
		if( mHeaderHeight == 0 )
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
		if( mHeaderHeight == 0 )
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
		return mRootView.getScrollY() == 0;
	}
}
