package com.selradex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selradex.R;

/**
 * Question dialog for the address list: a title and cancel/confirm buttons.
 */
public class AddressDialog extends Dialog implements View.OnClickListener
{
	private String mTitleText;
	private TextView mTitleView;
	private String mCancelText;
	private Button mCancelView;
	private String mConfirmText;
	private Button mConfirmView;
	private OnCustomClickListener mCancelClickListener;
	private OnCustomClickListener mConfirmClickListener;

	public interface OnCustomClickListener
	{
		void onClick(AddressDialog dialog);
	}

	public AddressDialog( Context context )
	{
		super( context, R.style.alert_dialog );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.address_dialog_view );
		mTitleView = (TextView) findViewById( R.id.titleTV );
		mCancelView = (Button) findViewById( R.id.mCancelButt );
		mConfirmView = (Button) findViewById( R.id.mConfirmButt );
		findViewById( R.id.mCancelButt ).setOnClickListener( this );
		findViewById( R.id.mConfirmButt ).setOnClickListener( this );
		// Applies the texts given before onCreate, when the views did not exist yet.
		setTitleText( mTitleText );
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

	public AddressDialog setTitleText( String text )
	{
		mTitleText = text;
		if( mTitleView != null && mTitleText != null )
			mTitleView.setText( mTitleText );
		return this;
	}

	public AddressDialog setCancelText( String text )
	{
		mCancelText = text;
		if( mCancelView != null && mCancelText != null )
			mCancelView.setText( mCancelText );
		return this;
	}

	public AddressDialog setConfirmText( String text )
	{
		mConfirmText = text;
		if( mConfirmView != null && mConfirmText != null )
			mConfirmView.setText( mConfirmText );
		return this;
	}

	public AddressDialog setCancelClickListener( OnCustomClickListener listener )
	{
		mCancelClickListener = listener;
		return this;
	}

	public AddressDialog setConfirmClickListener( OnCustomClickListener listener )
	{
		mConfirmClickListener = listener;
		return this;
	}
}
