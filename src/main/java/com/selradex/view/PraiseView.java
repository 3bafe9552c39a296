package com.selradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.selradex.R;

/**
 * The like (点赞) button: shows whether the user has liked the item. Clicks go to the click
 * listener; the checked state is set from the server's answer, not toggled by the click.
 */
public class PraiseView extends ImageView implements Checkable
{
	private boolean mChecked;

	public PraiseView( Context context )
	{
		this( context, null );
	}

	public PraiseView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		setImageResource( R.drawable.dianzan );
		// Clickable so it acts as a button and gets its click listener's calls.
		setClickable( true );
	}

	@Override
	public void setChecked( boolean checked )
	{
		// The image always follows the state, so setChecked is the only way to switch it.
		mChecked = checked;
		setImageResource( checked ? R.drawable.dianzan_p : R.drawable.dianzan );
	}

	@Override
	public boolean isChecked()
	{
		return mChecked;
	}

	/**
	 * Only part of Checkable; no code here calls it on a click.
	 */
	@Override
	public void toggle()
	{
		setChecked( !mChecked );
	}
}
