package com.selradex.view;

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
	private View mContentView;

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
				// t is the scroll offset. The parallax ignores values beyond the header height.
				scrollHeaderParallax( t );
			}
		};
		// Stretches the child so short content still fills the viewport.
		scrollView.setFillViewport( true );
		// Runs inside the base constructor. mRootContainer has no field initializer, so the value
		// set here is kept.
		mRootContainer = new LinearLayout( context );
		mRootContainer.setOrientation( LinearLayout.VERTICAL );
		// Created here, so it is never null in this class, and it is placed first, above the
		// content.
		mHeaderContainer = new FrameLayout( context );
		mRootContainer.addView( mHeaderContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		scrollView.addView( mRootContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		return scrollView;
	}

	@Override
	protected void updateHeaderView()
	{
		// The container always exists, being made in createRootView.
		mHeaderContainer.removeAllViews();
		if( mZoomView != null )
			mHeaderContainer.addView( mZoomView );
		if( mHeaderView != null )
			mHeaderContainer.addView( mHeaderView );
		// Makes onLayout measure the new rest height.
		mHeaderHeight = 0;
	}

	public void setScrollContentView( View contentView )
	{
		// Only one content view: the previous one is removed, and the new one goes below the
		// header.
		if( mContentView != null )
			mRootContainer.removeView( mContentView );
		mContentView = contentView;
		mRootContainer.addView( mContentView );
	}

	@Override
	protected boolean isReadyForPullStart()
	{
		// The top of the scroll view, where a pull down zooms.
		return mRootView.getScrollY() == 0;
	}
}
