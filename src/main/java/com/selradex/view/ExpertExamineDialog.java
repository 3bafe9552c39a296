/*
 * Single-button dialog; the sure button hands the dialog to the listener if one is set, and
 * otherwise closes it.
 */
package com.selradex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selradex.R;

/**
 * Notice that the expert application is being reviewed, with one button.
 */
public class ExpertExamineDialog extends Dialog
{
	private OnSureClickListener mSureClickListener;

	public interface OnSureClickListener
	{
		void onClick(ExpertExamineDialog dialog);
	}

	public ExpertExamineDialog( Context context )
	{
		super( context, R.style.alert_dialog );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.expert_examine_view );
		findViewById( R.id.sure ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// A listener replaces the default close, so it has to call dismiss itself to close
				// the dialog.
				if( mSureClickListener != null )
					mSureClickListener.onClick( ExpertExamineDialog.this );
				else
					dismiss();
			}
		} );
	}

	public ExpertExamineDialog setSureClickListener( OnSureClickListener listener )
	{
		mSureClickListener = listener;
		// Returns this, so the call can be chained after the constructor.
		return this;
	}
}
