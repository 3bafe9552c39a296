package com.selradex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selradex.R;

/**
 * Tells that the points (农人币) are not enough; confirm leads to earning more.
 */
public class GoldInsufficientDialog extends Dialog implements View.OnClickListener
{
	private String mContentText;
	private TextView mContentView;
	private OnCustomClickListener mCancelClickListener;
	private OnCustomClickListener mConfirmClickListener;

	public interface OnCustomClickListener
	{
		void onClick(GoldInsufficientDialog dialog);
	}

	public GoldInsufficientDialog( Context context )
	{
		super( context, R.style.alert_dialog );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.gold_insufficient );
		mContentView = (TextView) findViewById( R.id.contentTV );
		findViewById( R.id.mCancelButt ).setOnClickListener( this );
		findViewById( R.id.mConfirmButt ).setOnClickListener( this );
		// Applies the texts given before onCreate, when the views did not exist yet.
		setContentText( mContentText );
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

	public GoldInsufficientDialog setContentText( String text )
	{
		mContentText = text;
		if( mContentView != null && mContentText != null )
			mContentView.setText( mContentText );
		return this;
	}

	public GoldInsufficientDialog setCancelClickListener( OnCustomClickListener listener )
	{
		mCancelClickListener = listener;
		return this;
	}

	public GoldInsufficientDialog setConfirmClickListener( OnCustomClickListener listener )
	{
		mConfirmClickListener = listener;
		return this;
	}
}
