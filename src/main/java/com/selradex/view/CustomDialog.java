package com.selradex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selradex.R;

/**
 * Confirmation dialog: a title, a text and cancel/confirm buttons; each button calls its listener (or just closes).
 */
public class CustomDialog extends Dialog implements View.OnClickListener
{
	private String mTitleText;
	private TextView mTitleView;
	private String mContentText;
	private TextView mContentView;
	private String mCancelText;
	private Button mCancelView;
	private String mConfirmText;
	private Button mConfirmView;
	private OnCustomClickListener mCancelClickListener;
	private OnCustomClickListener mConfirmClickListener;

	public interface OnCustomClickListener
	{
		void onClick(CustomDialog dialog);
	}

	public CustomDialog( Context context )
	{
		super( context, R.style.alert_dialog );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.customdialog );
		mTitleView = (TextView) findViewById( R.id.titleTV );
		mContentView = (TextView) findViewById( R.id.contentTV );
		mCancelView = (Button) findViewById( R.id.mCancelButt );
		mConfirmView = (Button) findViewById( R.id.mConfirmButt );
		findViewById( R.id.mCancelButt ).setOnClickListener( this );
		findViewById( R.id.mConfirmButt ).setOnClickListener( this );
		// Applies the texts given before onCreate, when the views did not exist yet.
		setTitleText( mTitleText );
		setContentText( mContentText );
		setCancelText( mCancelText );
		setConfirmText( mConfirmText );
	}

	@Override
	public void onClick( View v )
	{
		OnCustomClickListener listener = v.getId() == R.id.mConfirmButt ? mConfirmClickListener : mCancelClickListener;
		if( listener != null )
			listener.onClick( this );
		else
			dismiss();
	}

	public CustomDialog setTitleText( String text )
	{
		mTitleText = text;
		if( mTitleView != null )
		{
			// A dialog given no title shows only its text.
			mTitleView.setVisibility( mTitleText == null ? View.GONE : View.VISIBLE );
			mTitleView.setText( mTitleText );
		}
		return this;
	}

	public CustomDialog setContentText( String text )
	{
		mContentText = text;
		if( mContentView != null && mContentText != null )
			mContentView.setText( mContentText );
		return this;
	}

	public CustomDialog setCancelText( String text )
	{
		mCancelText = text;
		if( mCancelView != null && mCancelText != null )
			mCancelView.setText( mCancelText );
		return this;
	}

	public CustomDialog setConfirmText( String text )
	{
		mConfirmText = text;
		if( mConfirmView != null && mConfirmText != null )
			mConfirmView.setText( mConfirmText );
		return this;
	}

	public CustomDialog setCancelClickListener( OnCustomClickListener listener )
	{
		mCancelClickListener = listener;
		return this;
	}

	public CustomDialog setConfirmClickListener( OnCustomClickListener listener )
	{
		mConfirmClickListener = listener;
		return this;
	}
}
