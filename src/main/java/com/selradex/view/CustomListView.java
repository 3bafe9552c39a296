package com.selradex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selradex.activity.CropKindAvtivity;

/**
 * Section list: while scrolling, the header row of the section at the top stays pinned there
 * until the next header pushes it up. Header rows are those whose view type the adapter (a
 * CropKindAvtivity.PinnedSectionListAdapter) calls pinned. A thin shadow under the pinned header
 * can be switched off. An index bar jumps to a section through filterList.
 */
public class CustomListView extends ListView implements IIndexBarFilter
{
	private View mPinnedView;
	private int mPinnedPosition = INVALID_POSITION;
	private int mTranslateY;
	private boolean mShadowVisible = true;
	private final int mShadowHeight;
	private final Paint mShadowPaint = new Paint();

	public CustomListView( Context context )
	{
		this( context, null );
	}

	public CustomListView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		mShadowHeight = (int) (4 * getResources().getDisplayMetrics().density);
		mShadowPaint.setShader( new LinearGradient( 0, 0, 0, mShadowHeight, 0x33000000, 0, Shader.TileMode.CLAMP ) );
	}

	public void setShadowVisible( boolean visible )
	{
		mShadowVisible = visible;
		invalidate();
	}

	@Override
	public void filterList( float sy, int stateposition, String strFirstSlipper )
	{
		if( stateposition >= 0 )
			setSelection( stateposition );
	}

	private boolean isPinned( ListAdapter adapter, int position )
	{
		return ((CropKindAvtivity.PinnedSectionListAdapter) adapter).isItemViewTypePinned( adapter.getItemViewType( position ) );
	}

	@Override
	protected void layoutChildren()
	{
		super.layoutChildren();
		// The data or the layout changed, so the pinned header is made anew.
		mPinnedView = null;
		mPinnedPosition = INVALID_POSITION;
	}

	/** Finds the section header for the top of the list and how far the next header pushes it up. */
	private void updatePinnedView()
	{
		ListAdapter adapter = getAdapter();
		int first = getFirstVisiblePosition();
		if( !(adapter instanceof CropKindAvtivity.PinnedSectionListAdapter) || getChildCount() == 0 || first >= adapter.getCount() )
		{
			mPinnedView = null;
			return;
		}
		int section = first;
		while( section >= 0 && !isPinned( adapter, section ) )
			section--;
		// No header above, or the header itself sits fully at the top: nothing to pin.
		if( section < 0 || (section == first && getChildAt( 0 ).getTop() >= getPaddingTop()) )
		{
			mPinnedView = null;
			return;
		}
		if( mPinnedView == null || mPinnedPosition != section )
		{
			View view = adapter.getView( section, null, this );
			int widthSpec = MeasureSpec.makeMeasureSpec( getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY );
			int heightSpec = MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED );
			view.measure( widthSpec, heightSpec );
			view.layout( 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight() );
			mPinnedView = view;
			mPinnedPosition = section;
		}
		mTranslateY = 0;
		for( int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++ )
		{
			if( isPinned( adapter, first + i ) )
			{
				int top = getChildAt( i ).getTop() - getPaddingTop();
				if( top < mPinnedView.getHeight() )
					mTranslateY = top - mPinnedView.getHeight();
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw( Canvas canvas )
	{
		super.dispatchDraw( canvas );
		updatePinnedView();
		if( mPinnedView == null )
			return;
		canvas.save();
		canvas.translate( getPaddingLeft(), getPaddingTop() + mTranslateY );
		mPinnedView.draw( canvas );
		if( mShadowVisible )
		{
			canvas.translate( 0, mPinnedView.getHeight() );
			canvas.drawRect( 0, 0, mPinnedView.getWidth(), mShadowHeight, mShadowPaint );
		}
		canvas.restore();
	}
}
