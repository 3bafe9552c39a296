/*
 * Chooses a quantity: the minus and plus buttons rewrite the number field, and cancel or confirm
 * passes the field's current value as text to its listener, or just dismisses when that listener
 * is null. Texts and listeners can be set in a chain before or after the dialog is shown. Each
 * setter stores its text and applies it when the views exist, and onCreate applies the stored
 * texts once the layout is inflated.
 */
package com.selradex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selradex.R;

/**
 * Sets a purchase quantity: the current number in a field with -/+ buttons; the listeners get the
 * number as text. "-" stops at 1; the caller bounds the number by the stock.
 */
public class CommodityNumberDialog extends Dialog implements View.OnClickListener
{
	private String mTitleText;
	private String mContentText;
	private String mCancelText;
	private String mConfirmText;
	private TextView mTitleView;
	private EditText mNumberView;
	private Button mCancelView;
	private Button mConfirmView;
	private OnCustomClickListener mCancelClickListener;
	private OnCustomClickListener mConfirmClickListener;

	public interface OnCustomClickListener
	{
		void onClick(CommodityNumberDialog dialog, String num);
	}

	public CommodityNumberDialog( Context context )
	{
		super( context, R.style.alert_dialog );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.commodity_number_dialog );
		mTitleView = (TextView) findViewById( R.id.titleTV );
		mNumberView = (EditText) findViewById( R.id.sp_number );
		mCancelView = (Button) findViewById( R.id.mCancelButt );
		mConfirmView = (Button) findViewById( R.id.mConfirmButt );
		findViewById( R.id.subtract ).setOnClickListener( this );
		findViewById( R.id.add ).setOnClickListener( this );
		mCancelView.setOnClickListener( this );
		mConfirmView.setOnClickListener( this );
		// Applies the texts given before onCreate, when the views did not exist yet.
		setTitleText( mTitleText );
		setContentText( mContentText );
		setCancelText( mCancelText );
		setConfirmText( mConfirmText );
	}

	/** The number in the field; an empty or unreadable field counts as 0. */
	private int getNumber()
	{
		String text = mNumberView.getText().toString().trim();
		try
		{
			// Trimmed, so " 3 " reads as 3; text such as "abc", or a value out of int range, falls
			// back to 0.
			return TextUtils.isEmpty( text ) ? 0 : Integer.parseInt( text );
		}
		catch( NumberFormatException e )
		{
			return 0;
		}
	}

	@Override
	public void onClick( View v )
	{
		int id = v.getId();
		if( id == R.id.subtract )
		{
			// Never goes below 1: from 1, or from an unreadable field read as 0, the result is 1.
			mNumberView.setText( String.valueOf( Math.max( 1, getNumber() - 1 ) ) );
		}
		else if( id == R.id.add )
		{
			// An empty or unreadable field becomes 1, since it reads as 0.
			mNumberView.setText( String.valueOf( getNumber() + 1 ) );
		}
		else
		{
			// Any other click, cancel included, goes to the cancel listener unless it came from
			// the confirm button.
			OnCustomClickListener listener = id == R.id.mConfirmButt ? mConfirmClickListener : mCancelClickListener;
			if( listener != null )
				listener.onClick( this, String.valueOf( getNumber() ) );
			else
				dismiss();
		}
	}

	public CommodityNumberDialog setTitleText( String text )
	{
		mTitleText = text;
		// A null text leaves the layout's own text in place instead of clearing it.
		if( mTitleView != null && mTitleText != null )
			mTitleView.setText( mTitleText );
		return this;
	}

	/** The current quantity, shown in the number field. */
	public CommodityNumberDialog setContentText( String text )
	{
		mContentText = text;
		if( mNumberView != null && mContentText != null )
		{
			mNumberView.setText( mContentText );
			// Moves the cursor to the end of the number, so typing adds digits after it.
			mNumberView.setSelection( mNumberView.getText().length() );
		}
		return this;
	}

	public CommodityNumberDialog setCancelText( String text )
	{
		mCancelText = text;
		if( mCancelView != null && mCancelText != null )
			mCancelView.setText( mCancelText );
		return this;
	}

	public CommodityNumberDialog setConfirmText( String text )
	{
		mConfirmText = text;
		if( mConfirmView != null && mConfirmText != null )
			mConfirmView.setText( mConfirmText );
		return this;
	}

	public CommodityNumberDialog setCancelClickListener( OnCustomClickListener listener )
	{
		mCancelClickListener = listener;
		return this;
	}

	public CommodityNumberDialog setConfirmClickListener( OnCustomClickListener listener )
	{
		mConfirmClickListener = listener;
		return this;
	}
}
