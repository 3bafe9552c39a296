/*
 * ListView with a stretchable header and footer. Dragging down at the top grows the header
 * container's height, and dragging up at the bottom grows the footer content's bottom margin. Both
 * move at finger distance divided by OFFSET_RATIO. On release, a header taller than its content
 * height starts a refresh and stays open until stopRefresh. Load-more starts when the footer
 * margin is past PULL_LOAD_MORE_DELTA on release, when scrolling comes to rest on the last row, or
 * when the footer is clicked; startLoadMore checks the enable, loading, no-more and refreshing
 * flags first. The view is its own scroll listener, tracks the total row count to spot the last
 * row, and forwards scroll callbacks to the caller's listener.
 */
package com.selradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selradex.R;

/**
 * ListView with pull-to-refresh and load-more. Pulling the list down past its header and
 * letting go calls onRefresh; pulling up past the footer, scrolling to the footer, or clicking it
 * calls onLoadMore. The screen ends each with stopRefresh / stopLoadMore; setNoMore(true) shows
 * "没有更多了" and stops loading more until it is set back to false.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener
{
	public interface IXListViewListener
	{
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger distance is divided by this, so a 90 px pull grows the header by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Footer margin in pixels beyond which a release loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	/**
	 * -1 means no touch is being tracked; it is reset on release or cancel.
	 */
	private float mLastY = -1;
	private int mTotalItemCount;

	private final View mHeaderView;
	/** The header's pulled part: a ListView row can't be 0 high, a child of it can. */
	private final View mHeaderContainer;
	private final View mHeaderArrow;
	private final ProgressBar mHeaderProgressBar;
	private final TextView mHeaderHint;
	private final int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private final View mFooterView;
	private final View mFooterContent;
	private final ProgressBar mFooterProgressBar;
	private final TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mNoMore;
	private boolean mIsFooterReady;

	public XListView( Context context )
	{
		this( context, null );
	}

	public XListView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// Calls super so the list itself receives the scroll callbacks. The overridden
		// setOnScrollListener only stores the caller's listener, which is then forwarded to.
		super.setOnScrollListener( this );
		LayoutInflater inflater = LayoutInflater.from( context );

		mHeaderView = inflater.inflate( R.layout.xlistview_header, this, false );
		mHeaderContainer = mHeaderView.findViewById( R.id.xlistview_header_container );
		mHeaderArrow = mHeaderView.findViewById( R.id.xlistview_header_arrow );
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById( R.id.xlistview_header_progressbar );
		mHeaderHint = (TextView) mHeaderView.findViewById( R.id.xlistview_header_hint_textview );
		// The content's fixed layout height is both the release threshold and the height the
		// header is held at while refreshing.
		mHeaderContentHeight = mHeaderView.findViewById( R.id.xlistview_header_content ).getLayoutParams().height;
		// Starts collapsed, so the header row shows nothing until it is pulled.
		setHeaderHeight( 0 );
		// Added with null data and as not selectable, so the header row cannot be clicked as a
		// list item.
		addHeaderView( mHeaderView, null, false );

		mFooterView = inflater.inflate( R.layout.xlistview_footer, this, false );
		mFooterContent = mFooterView.findViewById( R.id.xlistview_footer_content );
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById( R.id.xlistview_footer_progressbar );
		mFooterHint = (TextView) mFooterView.findViewById( R.id.xlistview_footer_hint_textview );
		mFooterContent.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				startLoadMore();
			}
		} );
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility( View.GONE );
	}

	@Override
	public void setAdapter( ListAdapter adapter )
	{
		// The footer goes in once, after the screen's own headers, so it stays the last row.
		if( !mIsFooterReady )
		{
			mIsFooterReady = true;
			addFooterView( mFooterView, null, false );
		}
		super.setAdapter( adapter );
	}

	@Override
	public void setOnScrollListener( OnScrollListener l )
	{
		mScrollListener = l;
	}

	public void setXListViewListener( IXListViewListener l )
	{
		mListViewListener = l;
	}

	public void setPullRefreshEnable( boolean enable )
	{
		mEnablePullRefresh = enable;
		// Also collapses any header left partly pulled.
		if( !enable )
			setHeaderHeight( 0 );
	}

	public void setPullLoadEnable( boolean enable )
	{
		mEnablePullLoad = enable;
		mFooterContent.setVisibility( enable ? View.VISIBLE : View.GONE );
		updateFooter();
	}

	/** true: the last page is reached, the footer says so and loading more stops. */
	public void setNoMore( boolean noMore )
	{
		mNoMore = noMore;
		updateFooter();
	}

	public void stopRefresh()
	{
		// Does nothing unless a refresh is running, so extra calls are harmless.
		if( mPullRefreshing )
		{
			mPullRefreshing = false;
			setHeaderHeight( 0 );
		}
	}

	public void stopLoadMore()
	{
		if( mPullLoading )
		{
			mPullLoading = false;
			updateFooter();
		}
	}

	private void startRefresh()
	{
		mPullRefreshing = true;
		setHeaderHeight( mHeaderContentHeight );
		if( mListViewListener != null )
			mListViewListener.onRefresh();
	}

	private void startLoadMore()
	{
		if( !mEnablePullLoad || mPullLoading || mNoMore || mPullRefreshing )
			return;
		mPullLoading = true;
		updateFooter();
		if( mListViewListener != null )
			mListViewListener.onLoadMore();
	}

	/** Shows the header's pulled part; its hint follows: pull, release, or loading. */
	private void setHeaderHeight( int height )
	{
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Negative heights, for example from dragging back up past zero, are clamped to 0.
		lp.height = Math.max( 0, height );
		mHeaderContainer.setLayoutParams( lp );
		mHeaderProgressBar.setVisibility( mPullRefreshing ? View.VISIBLE : View.INVISIBLE );
		mHeaderArrow.setVisibility( mPullRefreshing ? View.INVISIBLE : View.VISIBLE );
		// The hint is chosen in this order: loading while refreshing, ready once pulled past the
		// content height, and normal otherwise.
		if( mPullRefreshing )
			mHeaderHint.setText( R.string.xlistview_header_hint_loading );
		else if( lp.height > mHeaderContentHeight )
			mHeaderHint.setText( R.string.xlistview_header_hint_ready );
		else
			mHeaderHint.setText( R.string.xlistview_header_hint_normal );
	}

	private int getFooterMargin()
	{
		// The cast requires the footer content's parent in the footer layout to be a LinearLayout.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin( int margin )
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max( 0, margin );
		mFooterContent.setLayoutParams( lp );
		updateFooter();
	}

	private void updateFooter()
	{
		mFooterProgressBar.setVisibility( mPullLoading ? View.VISIBLE : View.INVISIBLE );
		mFooterHint.setVisibility( mPullLoading ? View.INVISIBLE : View.VISIBLE );
		if( mNoMore )
			mFooterHint.setText( R.string.xlistview_footer_hint_no_more );
		else if( getFooterMargin() > PULL_LOAD_MORE_DELTA )
			mFooterHint.setText( R.string.xlistview_footer_hint_ready );
		else
			mFooterHint.setText( R.string.xlistview_footer_hint_normal );
	}

	@Override
	public boolean onTouchEvent( MotionEvent ev )
	{
		// Seeds the position when no DOWN was seen, so the first move gives a delta of 0 instead
		// of a jump.
		if( mLastY == -1 )
			mLastY = ev.getRawY();
		switch( ev.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				int headerHeight = mHeaderContainer.getLayoutParams().height;
				// The header follows the finger while the first row is showing and the header is
				// either already open or the finger is moving down. Once it is open, moving up
				// shrinks it.
				if( mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& (headerHeight > 0 || deltaY > 0) )
				{
					setHeaderHeight( headerHeight + (int) (deltaY / OFFSET_RATIO) );
					// Keeps the list pinned to the top while the header grows.
					setSelection( 0 );
				}
				else if( mEnablePullLoad && !mNoMore && getLastVisiblePosition() == mTotalItemCount - 1
						&& (getFooterMargin() > 0 || deltaY < 0) )
				{
					// Moving up gives a negative delta, and subtracting it grows the margin: 60 px
					// up gives -33 after truncation, so the margin grows by 33.
					setFooterMargin( getFooterMargin() - (int) (deltaY / OFFSET_RATIO) );
				}
				break;
			default:
				// Covers both UP and CANCEL.
				mLastY = -1;
				if( !mPullRefreshing && mHeaderContainer.getLayoutParams().height > 0 )
				{
					if( mEnablePullRefresh && mHeaderContainer.getLayoutParams().height > mHeaderContentHeight )
						startRefresh();
					else
						setHeaderHeight( 0 );
				}
				if( getFooterMargin() > 0 )
				{
					// Read before setFooterMargin(0) resets the margin.
					boolean load = getFooterMargin() > PULL_LOAD_MORE_DELTA;
					setFooterMargin( 0 );
					if( load )
						startLoadMore();
				}
				break;
		}
		// The event always goes on to ListView as well, so normal scrolling and clicks keep
		// working.
		return super.onTouchEvent( ev );
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{
		// A scroll that comes to rest with the footer in sight loads the next page.
		if( scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == mTotalItemCount - 1 )
			startLoadMore();
		// Forwarded after the list's own handling.
		if( mScrollListener != null )
			mScrollListener.onScrollStateChanged( view, scrollState );
	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
	{
		// This count includes the header and footer rows, so the last visible position equals it
		// minus one when the footer row is in view.
		mTotalItemCount = totalItemCount;
		if( mScrollListener != null )
			mScrollListener.onScroll( view, firstVisibleItem, visibleItemCount, totalItemCount );
	}
}
