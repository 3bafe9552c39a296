package com.selradex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selradex.R;

/**
 * Asks whether to accept an answer: a text and cancel/confirm buttons.
 */
public class AnswerAcceptDialog extends Dialog implements View.OnClickListener
{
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
		void onClick(AnswerAcceptDialog dialog);
	}

	public AnswerAcceptDialog( Context context )
	{
		super( context, R.style.alert_dialog );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.accept_answer_view );
		mContentView = (TextView) findViewById( R.id.contentTV );
		mCancelView = (Button) findViewById( R.id.mCancelButt );
		mConfirmView = (Button) findViewById( R.id.mConfirmButt );
		findViewById( R.id.mCancelButt ).setOnClickListener( this );
		findViewById( R.id.mConfirmButt ).setOnClickListener( this );
		// Applies the texts given before onCreate, when the views did not exist yet.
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

	public AnswerAcceptDialog setContentText( String text )
	{
		mContentText = text;
		if( mContentView != null && mContentText != null )
			mContentView.setText( mContentText );
		return this;
	}

	public AnswerAcceptDialog setCancelText( String text )
	{
		mCancelText = text;
		if( mCancelView != null && mCancelText != null )
			mCancelView.setText( mCancelText );
		return this;
	}

	public AnswerAcceptDialog setConfirmText( String text )
	{
		mConfirmText = text;
		if( mConfirmView != null && mConfirmText != null )
			mConfirmView.setText( mConfirmText );
		return this;
	}

	public AnswerAcceptDialog setCancelClickListener( OnCustomClickListener listener )
	{
		mCancelClickListener = listener;
		return this;
	}

	public AnswerAcceptDialog setConfirmClickListener( OnCustomClickListener listener )
	{
		mConfirmClickListener = listener;
		return this;
	}
}
