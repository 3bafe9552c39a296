package com.selradex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selradex.R;

/**
 * Waiting dialog: a spinning progress bar and a message set with setText.
 */
public class MyProgressDialog extends Dialog
{
	private ProgressBar mProgressBar;
	private TextView mTextView;
	private String mText;
	/**
	 * Values set before onCreate are kept in these fields and applied once the views exist.
	 */
	private boolean mIndeterminate = true;

	public MyProgressDialog( Context context )
	{
		super( context, R.style.alert_dialog );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.progressdialog );
		mProgressBar = (ProgressBar) findViewById( R.id.dialog_pb );
		mTextView = (TextView) findViewById( R.id.dialog_text );
		// Applies what was set before onCreate, when the views did not exist yet.
		setIndeterminate( mIndeterminate );
		// Text set before the dialog is created appears here.
		setText( mText );
	}

	public void setIndeterminate( boolean indeterminate )
	{
		mIndeterminate = indeterminate;
		// Null before onCreate, then the value waits in mIndeterminate.
		if( mProgressBar != null )
			mProgressBar.setIndeterminate( indeterminate );
	}

	public void setText( String text )
	{
		mText = text;
		// Null before onCreate, then the value waits in mText.
		if( mTextView != null )
			mTextView.setText( text );
	}
}
