package com.selradex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selradex.R;

/**
 * Shows one of four views: its content (the child given in the layout), or a loading, empty or
 * error view. Those come from msv_loadingView / msv_emptyView / msv_errorView, else plain
 * defaults; msv_viewState gives the first state (content by default).
 */
public class MultiStateView extends FrameLayout
{
	public enum ViewState
	{
		CONTENT, LOADING, EMPTY, ERROR
	}

	private View mContentView;
	private final View mLoadingView;
	private final View mEmptyView;
	private final View mErrorView;
	private ViewState mViewState = ViewState.CONTENT;

	public MultiStateView( Context context )
	{
		this( context, null );
	}

	public MultiStateView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.MultiStateView );
		LayoutInflater inflater = LayoutInflater.from( context );
		mLoadingView = inflater.inflate( a.getResourceId( R.styleable.MultiStateView_msv_loadingView, R.layout.loading_view ), this, false );
		mEmptyView = inflater.inflate( a.getResourceId( R.styleable.MultiStateView_msv_emptyView, R.layout.empty_view ), this, false );
		mErrorView = inflater.inflate( a.getResourceId( R.styleable.MultiStateView_msv_errorView, R.layout.error_view ), this, false );
		// Attribute numbers differ from the enum order: 1 error, 2 empty, 3 loading; 0 and any
		// other number mean content.
		switch( a.getInt( R.styleable.MultiStateView_msv_viewState, 0 ) )
		{
			case 1:
				mViewState = ViewState.ERROR;
				break;
			case 2:
				mViewState = ViewState.EMPTY;
				break;
			case 3:
				mViewState = ViewState.LOADING;
				break;
			default:
				mViewState = ViewState.CONTENT;
		}
		a.recycle();
		// The state views are assigned before they are added, so the addView override can tell
		// them from the content.
		addView( mLoadingView );
		addView( mEmptyView );
		addView( mErrorView );
		// Shows only the first state's view. Content is still null here and gets its visibility
		// when it is added.
		setView();
	}

	/**
	 * The ViewGroup.addView overloads end here, children from the layout XML included.
	 */
	@Override
	public void addView( View child, int index, ViewGroup.LayoutParams params )
	{
		// Any child other than the three state views is the content.
		if( child != mLoadingView && child != mEmptyView && child != mErrorView )
			mContentView = child;
		super.addView( child, index, params );
		// Every add re-applies the state, so content added later stays hidden unless the state is
		// CONTENT.
		setView();
	}

	public ViewState getViewState()
	{
		return mViewState;
	}

	public void setViewState( ViewState state )
	{
		// Setting the current state again changes nothing.
		if( state != mViewState )
		{
			mViewState = state;
			setView();
		}
	}

	/** Returns the view shown for the given state. */
	private View getView( ViewState state )
	{
		switch( state )
		{
			case LOADING:
				return mLoadingView;
			case EMPTY:
				return mEmptyView;
			case ERROR:
				return mErrorView;
			default:
				// CONTENT. Null until a content child is added.
				return mContentView;
		}
	}

	private void setView()
	{
		for( ViewState state : ViewState.values() )
		{
			View view = getView( state );
			// Skips a missing content view.
			if( view != null )
				view.setVisibility( state == mViewState ? View.VISIBLE : View.GONE );
		}
	}
}
