package com.selradex.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selradex.R;

/**
 * New-version dialog: a title, the release notes and later/update buttons.
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener
{
	private String mTitleText;
	private TextView mTitleView;
	private String mContentText;
	private TextView mContentView;
	private OnCustomClickListener mCancelClickListener;
	private OnCustomClickListener mConfirmClickListener;

	public interface OnCustomClickListener
	{
		void onClick(UpgradeDialog dialog);
	}

	public UpgradeDialog( Context context )
	{
		super( context, R.style.alert_dialog );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.upgrade_view );
		mTitleView = (TextView) findViewById( R.id.titleTV );
		mContentView = (TextView) findViewById( R.id.contentTV );
		findViewById( R.id.mCancelButt ).setOnClickListener( this );
		findViewById( R.id.mConfirmButt ).setOnClickListener( this );
		// Applies the texts given before onCreate, when the views did not exist yet.
		setTitleText( mTitleText );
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

	public UpgradeDialog setTitleText( String text )
	{
		mTitleText = text;
		if( mTitleView != null && mTitleText != null )
			mTitleView.setText( mTitleText );
		return this;
	}

	public UpgradeDialog setContentText( String text )
	{
		mContentText = text;
		if( mContentView != null && mContentText != null )
			mContentView.setText( mContentText );
		return this;
	}

	public UpgradeDialog setCancelClickListener( OnCustomClickListener listener )
	{
		mCancelClickListener = listener;
		return this;
	}

	public UpgradeDialog setConfirmClickListener( OnCustomClickListener listener )
	{
		mConfirmClickListener = listener;
		return this;
	}
}
