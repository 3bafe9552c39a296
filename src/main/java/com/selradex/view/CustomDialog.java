package com.selradex.view;

import android.content.Context;
import android.view.View;

import com.selradex.R;

/**
 * Confirmation dialog: a title, a text and cancel/confirm buttons; each button calls its listener (or just closes).
 */
public class CustomDialog extends TwoButtonDialog<CustomDialog>
{
	public interface OnCustomClickListener extends OnButtonClickListener<CustomDialog>
	{
	}

	public CustomDialog( Context context )
	{
		super( context, R.layout.customdialog );
	}

	@Override
	public CustomDialog setTitleText( String text )
	{
		super.setTitleText( text );
		// A dialog given no title shows only its text.
		if( mTitleView != null )
			mTitleView.setVisibility( text == null ? View.GONE : View.VISIBLE );
		return this;
	}
}
