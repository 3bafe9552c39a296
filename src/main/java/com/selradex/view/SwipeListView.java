package com.selradex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selradex.R;

/**
 * ListView with a "load more" footer and rows that swipe sideways to show the actions behind
 * them.
 * <p>
 * Footer (swipeIsOnBottomStyle, default true): the screen gives the next-page loader with
 * setOnBottomListener; it runs when the footer button is clicked or, with swipeIsAutoLoadOnBottom
 * (default true), when the list is scrolled to its end. The screen ends each load with
 * onBottomComplete; setHasMore(false) shows "没有更多了", setNetError(true) offers a retry.
 * <p>
 * Swiping (when swipeFrontView and swipeBackView name the ids in the row layout): the front view
 * follows the finger sideways (swipeMode both / left / right / none) and opens to
 * swipeOffsetLeft/Right from the far edge, or closes; the SwipeListViewListener hears of it.
 * One row is open at a time; moving the list closes it (swipeCloseAllItemsWhenMoveList).
 */
public class SwipeListView extends ListView implements AbsListView.OnScrollListener
{
	/**
	 * Values of the swipeMode attribute and of onChangeSwipeMode. The listener's negative values
	 * mean use the list's mode.
	 */
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	/**
	 * The caller's listener. This list stays the real scroll listener and forwards every event.
	 */
	private OnScrollListener mScrollListener;

	private boolean mIsOnBottomStyle;
	private boolean mIsAutoLoadOnBottom;
	private View mFooterLayout;
	private Button mFooterButton;
	private ProgressBar mFooterProgressBar;
	private OnClickListener mOnBottomListener;
	private boolean mHasMore = true;
	private boolean mNetError;
	/**
	 * True from onBottom until onBottomComplete. Blocks a second load and the auto-load.
	 */
	private boolean mIsOnBottomLoading;

	private int mSwipeMode;
	private int mFrontViewId;
	private int mBackViewId;
	private float mOffsetLeft;
	private float mOffsetRight;
	private long mAnimationTime;
	private boolean mCloseAllItemsWhenMoveList;
	private SwipeListViewListener mSwipeListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * Adapter position under the finger at the last down.
	 */
	private int mDownPosition = INVALID_POSITION;
	private View mDownFrontView;
	private boolean mSwiping;
	/**
	 * At most one open row, held by its front view and position.
	 */
	private int mOpenedPosition = INVALID_POSITION;
	private View mOpenedFrontView;

	public SwipeListView( Context context )
	{
		this( context, null );
	}

	public SwipeListView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.SwipeListView );
		mIsOnBottomStyle = a.getBoolean( R.styleable.SwipeListView_swipeIsOnBottomStyle, true );
		mIsAutoLoadOnBottom = a.getBoolean( R.styleable.SwipeListView_swipeIsAutoLoadOnBottom, true );
		mSwipeMode = a.getInt( R.styleable.SwipeListView_swipeMode, SWIPE_MODE_BOTH );
		mFrontViewId = a.getResourceId( R.styleable.SwipeListView_swipeFrontView, 0 );
		mBackViewId = a.getResourceId( R.styleable.SwipeListView_swipeBackView, 0 );
		mOffsetLeft = a.getDimension( R.styleable.SwipeListView_swipeOffsetLeft, 0 );
		mOffsetRight = a.getDimension( R.styleable.SwipeListView_swipeOffsetRight, 0 );
		// Defaults to the platform's short animation time in ms.
		mAnimationTime = a.getInteger( R.styleable.SwipeListView_swipeAnimationTime,
				getResources().getInteger( android.R.integer.config_shortAnimTime ) );
		mCloseAllItemsWhenMoveList = a.getBoolean( R.styleable.SwipeListView_swipeCloseAllItemsWhenMoveList, true );
		a.recycle();
		mTouchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
		// Calls the parent's setter, since the override only stores the caller's listener.
		super.setOnScrollListener( this );

		if( mIsOnBottomStyle )
		{
			mFooterLayout = LayoutInflater.from( context ).inflate( R.layout.drop_down_list_footer, this, false );
			mFooterButton = (Button) mFooterLayout.findViewById( R.id.drop_down_list_footer_button );
			mFooterProgressBar = (ProgressBar) mFooterLayout.findViewById( R.id.drop_down_list_footer_progress_bar );
			mFooterButton.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					onBottom();
				}
			} );
			// The footer is not selectable and carries no data.
			addFooterView( mFooterLayout, null, false );
		}
	}

	@Override
	public void setOnScrollListener( OnScrollListener l )
	{
		// The list keeps its own listener (for loading at the end) and passes the events on.
		mScrollListener = l;
	}

	public void setSwipeListViewListener( SwipeListViewListener listener )
	{
		mSwipeListener = listener;
	}

	/* ---------------- load-more footer ---------------- */

	public View getFooterLayout()
	{
		return mFooterLayout;
	}

	/**
	 * Runs for a click and for the auto-load alike, and is handed the footer button as the view.
	 */
	public void setOnBottomListener( OnClickListener onBottomListener )
	{
		mOnBottomListener = onBottomListener;
	}

	public void setHasMore( boolean hasMore )
	{
		mHasMore = hasMore;
		updateFooter();
	}

	/** Marks that the last load failed for want of network; the footer then offers a retry. */
	public void setNetError( boolean netError )
	{
		mNetError = netError;
		updateFooter();
	}

	/** Starts loading the next page: the footer shows it is loading and the bottom listener runs. */
	private void onBottom()
	{
		// Ignored while loading, or when there is nothing more and no error to retry.
		if( !mIsOnBottomStyle || mIsOnBottomLoading || (!mHasMore && !mNetError) )
			return;
		mIsOnBottomLoading = true;
		updateFooter();
		if( mOnBottomListener != null )
			mOnBottomListener.onClick( mFooterButton );
	}

	/** The screen calls this when a page has loaded (or failed). */
	public void onBottomComplete()
	{
		// Must follow every load, failed or not, or the footer stays in loading and no further
		// loads start.
		mIsOnBottomLoading = false;
		updateFooter();
	}

	private void updateFooter()
	{
		if( mFooterLayout == null )
			return;
		mFooterProgressBar.setVisibility( mIsOnBottomLoading ? View.VISIBLE : View.GONE );
		if( mIsOnBottomLoading )
			mFooterButton.setText( R.string.drop_down_list_footer_loading_text );
		else if( mNetError )
			mFooterButton.setText( R.string.drop_down_list_footer_net_error_text );
		else if( !mHasMore )
			mFooterButton.setText( R.string.drop_down_list_footer_no_more_text );
		else
			mFooterButton.setText( R.string.drop_down_list_footer_default_text );
		// Enabled only when onBottom would start a load.
		mFooterButton.setEnabled( !mIsOnBottomLoading && (mHasMore || mNetError) );
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{
		// A finger-driven scroll closes the open row. Flings and idle do not.
		if( scrollState == SCROLL_STATE_TOUCH_SCROLL && mCloseAllItemsWhenMoveList )
			closeOpenedItems();
		if( mScrollListener != null )
			mScrollListener.onScrollStateChanged( view, scrollState );
	}

	/**
	 * totalItemCount includes the footer, so the end is reached when the footer row is on screen.
	 * The footer must also be visible.
	 */
	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
	{
		// Only a list that was scrolled (first row off screen) loads by itself at its end.
		if( mIsAutoLoadOnBottom && mHasMore && !mNetError && firstVisibleItem > 0 && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount == totalItemCount
				&& mFooterLayout != null && mFooterLayout.getVisibility() == View.VISIBLE )
			onBottom();
		if( mScrollListener != null )
			mScrollListener.onScroll( view, firstVisibleItem, visibleItemCount, totalItemCount );
	}

	/* ---------------- swiping rows ---------------- */

	/** Closes the open row, if any. */
	public void closeOpenedItems()
	{
		// Animated closed. animateTo clears the open row.
		if( mOpenedFrontView != null )
			animateTo( mOpenedFrontView, mOpenedPosition, 0 );
	}

	@Override
	protected void handleDataChanged()
	{
		// Resets without animation and tells no listener.
		super.handleDataChanged();
		// Rows are rebound, so the open row's front view may now show another item.
		if( mOpenedFrontView != null )
		{
			mOpenedFrontView.setTranslationX( 0 );
			mOpenedFrontView = null;
			mOpenedPosition = INVALID_POSITION;
		}
	}

	private View frontViewAt( float x, float y )
	{
		// Swiping needs both view ids and a mode other than none.
		if( mFrontViewId == 0 || mBackViewId == 0 || mSwipeMode == SWIPE_MODE_NONE )
			return null;
		int position = pointToPosition( (int) x, (int) y );
		if( position == INVALID_POSITION )
			return null;
		// Child index is the position minus the first visible one, as only visible rows are
		// children.
		View row = getChildAt( position - getFirstVisiblePosition() );
		mDownPosition = position;
		return row == null ? null : row.findViewById( mFrontViewId );
	}

	private int swipeMode( int position )
	{
		if( mSwipeListener != null )
		{
			int mode = mSwipeListener.onChangeSwipeMode( position );
			// A negative mode from the listener falls back to the list's swipeMode.
			if( mode >= SWIPE_MODE_NONE )
				return mode;
		}
		return mSwipeMode;
	}

	/** The front view's resting offset when open towards the given side. */
	private float openDistance( View front, boolean toRight )
	{
		// Front 400 wide with offsetRight 100 opens at 300. With offsetLeft 80 it opens at -320.
		return toRight ? front.getWidth() - mOffsetRight : -(front.getWidth() - mOffsetLeft);
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev )
	{
		switch( ev.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSwiping = false;
				mDownFrontView = frontViewAt( mDownX, mDownY );
				// Touching any other row, or no row, closes the open one first.
				if( mOpenedFrontView != null && mOpenedFrontView != mDownFrontView )
					closeOpenedItems();
				break;
			case MotionEvent.ACTION_MOVE:
				if( startSwiping( ev ) )
					return true;
				break;
		}
		return super.onInterceptTouchEvent( ev );
	}

	private boolean startSwiping( MotionEvent ev )
	{
		if( mSwiping )
			return true;
		if( mDownFrontView == null )
			return false;
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Sideways beyond the slop and more than twice the vertical move: dx 30 starts with dy 14,
		// not with dy 16.
		if( Math.abs( dx ) > mTouchSlop && Math.abs( dx ) > Math.abs( dy ) * 2 )
		{
			int mode = swipeMode( mDownPosition );
			boolean toRight = dx > 0;
			// Compares front views, not positions.
			boolean opened = mDownFrontView == mOpenedFrontView;
			// A closed row opens only towards a side its mode allows; an open row may always close.
			if( !opened && (mode == SWIPE_MODE_NONE || (toRight && mode == SWIPE_MODE_LEFT) || (!toRight && mode == SWIPE_MODE_RIGHT)) )
				return false;
			mSwiping = true;
			// Rebased so that x - mDownX continues from the front view's current offset, letting
			// an open row move on without a jump.
			mDownX = ev.getX() - mDownFrontView.getTranslationX();
			// Keeps parent views from taking the rest of the gesture.
			requestDisallowInterceptTouchEvent( true );
			if( mSwipeListener != null )
			{
				if( opened )
					mSwipeListener.onStartClose( mDownPosition, mDownFrontView.getTranslationX() > 0 );
				else
					mSwipeListener.onStartOpen( mDownPosition, 0, toRight );
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent( MotionEvent ev )
	{
		switch( ev.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				// Usually set already by onInterceptTouchEvent. Looked up here only when that
				// found no front view.
				if( mDownFrontView == null )
				{
					mDownX = ev.getX();
					mDownY = ev.getY();
					mDownFrontView = frontViewAt( mDownX, mDownY );
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if( startSwiping( ev ) )
				{
					float x = ev.getX() - mDownX;
					int mode = swipeMode( mDownPosition );
					// Left-only rows cannot pass 0 to the right, and right-only rows cannot pass 0
					// to the left.
					float max = mode == SWIPE_MODE_LEFT ? 0 : openDistance( mDownFrontView, true );
					float min = mode == SWIPE_MODE_RIGHT ? 0 : openDistance( mDownFrontView, false );
					x = Math.max( min, Math.min( max, x ) );
					mDownFrontView.setTranslationX( x );
					if( mSwipeListener != null )
						mSwipeListener.onMove( mDownPosition, x );
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if( mSwiping )
				{
					float x = mDownFrontView.getTranslationX();
					boolean toRight = x > 0;
					// Open distance 300: released at 160 it opens, at 140 it closes.
					float open = openDistance( mDownFrontView, toRight );
					// Past half way it opens, else it falls back closed.
					animateTo( mDownFrontView, mDownPosition, Math.abs( x ) > Math.abs( open ) / 2 ? open : 0 );
					mSwiping = false;
					mDownFrontView = null;
					// The list gets a cancel in place of the up, so the swipe is not also handled
					// as a tap or fling on the row.
					MotionEvent cancel = MotionEvent.obtain( ev );
					cancel.setAction( MotionEvent.ACTION_CANCEL );
					super.onTouchEvent( cancel );
					cancel.recycle();
					return true;
				}
				// A tap that never turned into a swipe.
				if( ev.getActionMasked() == MotionEvent.ACTION_UP && mDownFrontView != null )
				{
					// A tap on the open row closes it; a tap on a closed row is a click on its front.
					if( mDownFrontView == mOpenedFrontView )
						closeOpenedItems();
					else if( mSwipeListener != null )
						mSwipeListener.onClickFrontView( mDownPosition );
				}
				mDownFrontView = null;
				break;
		}
		return super.onTouchEvent( ev );
	}

	private void animateTo( final View front, final int position, final float x )
	{
		// Side comes from the target or, when closing, from the current offset. It is passed to
		// onOpened or onClosed.
		final boolean toRight = x > 0 || front.getTranslationX() > 0;
		if( x != 0 )
		{
			// Another open row snaps shut without animation, so only one stays open.
			if( mOpenedFrontView != null && mOpenedFrontView != front )
				mOpenedFrontView.setTranslationX( 0 );
			mOpenedFrontView = front;
			mOpenedPosition = position;
		}
		else if( front == mOpenedFrontView )
		{
			mOpenedFrontView = null;
			mOpenedPosition = INVALID_POSITION;
		}
		// The listener hears onOpened or onClosed when the animation ends.
		front.animate().translationX( x ).setDuration( mAnimationTime ).withEndAction( new Runnable()
		{
			@Override
			public void run()
			{
				if( mSwipeListener == null )
					return;
				if( x != 0 )
					mSwipeListener.onOpened( position, toRight );
				else
					mSwipeListener.onClosed( position, toRight );
			}
		} );
	}
}
