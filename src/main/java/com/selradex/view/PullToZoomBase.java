/*
 * Turns a downward pull at the top of a scrolling root view into a taller header, and animates the
 * header back on release. The constructor gets the root view from the subclass, inflates the zoom
 * and header views named in the attributes, and adds the root view. The subclass then places both
 * views in mHeaderContainer through updateHeaderView. onInterceptTouchEvent decides when a drag
 * belongs to the zoom, onTouchEvent resizes the container through pullHeaderToZoom, and
 * smoothScrollToTop restores it. Subclasses call scrollHeaderParallax from their own scroll
 * callbacks.
 */
package com.selradex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selradex.R;

/**
 * Common part of the pull-to-zoom views: a scrolling root view (T) whose header (a zoom view with
 * a header view on top) grows while the user pulls down at the top, and springs back on release.
 * The zoom and header views come from the PullToZoomView attributes or the setters; the subclass
 * puts them in mHeaderContainer, whose first laid-out height is the height it springs back to.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout implements IPullToZoom<T>
{
	/**
	 * The header grows by half the finger's travel, so a 60 px pull adds 30 px.
	 */
	private static final float FRICTION = 2.0f;

	protected T mRootView;
	protected View mHeaderView;
	protected View mZoomView;
	protected boolean isParallax = true;
	protected FrameLayout mHeaderContainer;
	protected int mHeaderHeight;
	/**
	 * Held so that a new pull can cancel a spring-back that is still running.
	 */
	private ValueAnimator mScalingAnimator;
	private boolean isZoomEnabled = true;
	private boolean isHideHeader;
	private boolean isZooming;
	private boolean isBeingDragged;
	private final int mTouchSlop;
	private float mLastMotionY, mInitialMotionY, mInitialMotionX;

	public PullToZoomBase( Context context )
	{
		this( context, null );
	}

	public PullToZoomBase( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		setOrientation( VERTICAL );
		mTouchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
		// Created before the attributes are read, so a subclass can set up mHeaderContainer here;
		// updateHeaderView is left to the subclass constructors, which run after this one.
		mRootView = createRootView( context, attrs );
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.PullToZoomView );
		LayoutInflater inflater = LayoutInflater.from( context );
		// An id of 0 means the attribute is absent, so the view stays null, and pull-to-zoom stays
		// off until setZoomView.
		int zoomViewId = a.getResourceId( R.styleable.PullToZoomView_zoomView, 0 );
		if( zoomViewId > 0 )
			mZoomView = inflater.inflate( zoomViewId, null, false );
		int headerViewId = a.getResourceId( R.styleable.PullToZoomView_headerView, 0 );
		if( headerViewId > 0 )
			mHeaderView = inflater.inflate( headerViewId, null, false );
		isParallax = a.getBoolean( R.styleable.PullToZoomView_isHeaderParallax, true );
		handleStyledAttributes( a );
		a.recycle();
		addView( mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
	}

	protected abstract T createRootView( Context context, AttributeSet attrs );

	/** (Re)builds mHeaderContainer from the zoom view and the header view. */
	protected abstract void updateHeaderView();

	/** True when the root view shows its top, so a pull down zooms. */
	protected abstract boolean isReadyForPullStart();

	public void setHeaderView( View headerView )
	{
		mHeaderView = headerView;
		updateHeaderView();
	}

	public void setZoomView( View zoomView )
	{
		mZoomView = zoomView;
		updateHeaderView();
	}

	@Override
	protected void onLayout( boolean changed, int l, int t, int r, int b )
	{
		super.onLayout( changed, l, t, r, b );
		// Only the first height after a reset is kept, so a zoomed height never becomes the rest
		// height; updateHeaderView sets mHeaderHeight back to 0 to take a new reading.
		if( mHeaderHeight == 0 && mHeaderContainer != null )
			mHeaderHeight = mHeaderContainer.getHeight();
	}

	/** Grows the header by the pulled distance (a negative value). */
	protected void pullHeaderToZoom( int newScrollValue )
	{
		// Before the first layout there is no rest height to add to, so the pull is ignored.
		if( mHeaderContainer == null || mHeaderHeight == 0 )
			return;
		if( mScalingAnimator != null )
			mScalingAnimator.cancel();
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// With a rest height of 300 and a value of -30, the container becomes 330 px tall.
		lp.height = Math.abs( newScrollValue ) + mHeaderHeight;
		mHeaderContainer.setLayoutParams( lp );
	}

	/** Lets the header spring back to its own height. */
	protected void smoothScrollToTop()
	{
		if( mHeaderContainer == null || mHeaderHeight == 0 )
			return;
		// Animates from the current, zoomed height down to the rest height over 200 ms, writing
		// each value into the layout params.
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

	/** Parallax: while the header scrolls away (by scrolled) it moves up more slowly than the content. */
	protected void scrollHeaderParallax( float scrolled )
	{
		if( mZoomView == null || mHeaderContainer == null || !isParallax() )
			return;
		// Works only while the header is partly scrolled away. Scrolled 100 gives scrollTo(0,
		// -65), so the contents shift down 65 px inside a container that moved up 100, a net move
		// of 35 px. Otherwise the offset is reset once.
		if( scrolled > 0 && scrolled < mHeaderHeight )
			mHeaderContainer.scrollTo( 0, -(int) (0.65 * scrolled) );
		else if( mHeaderContainer.getScrollY() != 0 )
			mHeaderContainer.scrollTo( 0, 0 );
	}

	@Override
	public T getPullRootView()
	{
		return mRootView;
	}

	@Override
	public View getHeaderView()
	{
		return mHeaderView;
	}

	@Override
	public View getZoomView()
	{
		return mZoomView;
	}

	@Override
	public boolean isParallax()
	{
		return isParallax;
	}

	public void setParallax( boolean isParallax )
	{
		this.isParallax = isParallax;
	}

	@Override
	public boolean isHideHeader()
	{
		return isHideHeader;
	}

	@Override
	public boolean isPullToZoomEnabled()
	{
		return isZoomEnabled && mZoomView != null;
	}

	@Override
	public boolean isZooming()
	{
		return isZooming;
	}

	@Override
	public void handleStyledAttributes( TypedArray a )
	{
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent event )
	{
		if( !isPullToZoomEnabled() || isHideHeader )
			return false;
		switch( event.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				isBeingDragged = false;
				mLastMotionY = mInitialMotionY = event.getY();
				mInitialMotionX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mLastMotionY;
				float dx = event.getX() - mInitialMotionX;
				// Takes over the gesture only at the top of the content, for a downward move past
				// the touch slop that is more vertical than horizontal; other moves stay with the
				// root view.
				if( isReadyForPullStart() && dy > mTouchSlop && dy > Math.abs( dx ) )
				{
					mLastMotionY = event.getY();
					isBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isBeingDragged = false;
				break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if( !isPullToZoomEnabled() || isHideHeader )
			return false;
		switch( event.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				// Claims the gesture only when no child took the down event and the content is at
				// its top, so that the following moves come here.
				if( !isReadyForPullStart() )
					return false;
				mLastMotionY = mInitialMotionY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				mLastMotionY = event.getY();
				// Example: down at y 100, finger at 160 gives min(-60, 0) / 2 = -30, a header 30
				// px taller. A finger above the start point gives 0, which keeps the rest height.
				pullHeaderToZoom( Math.round( Math.min( mInitialMotionY - mLastMotionY, 0 ) / FRICTION ) );
				isZooming = true;
				isBeingDragged = true;
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if( isBeingDragged )
				{
					isBeingDragged = false;
					// Springs back only if a move was handled here; both flags are then cleared
					// for the next gesture.
					if( isZooming )
						smoothScrollToTop();
					isZooming = false;
					return true;
				}
				break;
		}
		return false;
	}
}
