package com.selradex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selradex.R;

/**
 * Base of the cancel/confirm dialogs: the subclass's layout holds some of a title (titleTV), a text
 * (contentTV) and the buttons mCancelButt/mConfirmButt. Texts given before onCreate are applied there;
 * each button calls its listener (or just closes). D is the dialog itself, returned by the setters.
 */
public abstract class TwoButtonDialog<D extends TwoButtonDialog<D>> extends Dialog implements View.OnClickListener
{
	/**
	 * The layout must contain mCancelButt and mConfirmButt, since onCreate sets their click
	 * listeners without a null check. titleTV and contentTV may be missing, because the setters
	 * check for null.
	 */
	private final int mLayoutId;
	private String mTitleText;
	protected TextView mTitleView;
	private String mContentText;
	private TextView mContentView;
	private String mCancelText;
	private Button mCancelView;
	private String mConfirmText;
	private Button mConfirmView;
	private OnButtonClickListener<D> mCancelClickListener;
	private OnButtonClickListener<D> mConfirmClickListener;

	/** Each dialog's own OnCustomClickListener extends this with itself as D. */
	public interface OnButtonClickListener<D>
	{
		void onClick(D dialog);
	}

	protected TwoButtonDialog( Context context, int layoutId )
	{
		super( context, R.style.alert_dialog );
		mLayoutId = layoutId;
	}

	/**
	 * The cast holds only when the subclass is declared as X extends TwoButtonDialog<X>.
	 */
	@SuppressWarnings( "unchecked" )
	private D self()
	{
		return (D) this;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( mLayoutId );
		mTitleView = (TextView) findViewById( R.id.titleTV );
		mContentView = (TextView) findViewById( R.id.contentTV );
		mCancelView = (Button) findViewById( R.id.mCancelButt );
		mConfirmView = (Button) findViewById( R.id.mConfirmButt );
		mCancelView.setOnClickListener( this );
		mConfirmView.setOnClickListener( this );
		// Applies the texts given before onCreate, when the views did not exist yet.
		setTitleText( mTitleText );
		setContentText( mContentText );
		setCancelText( mCancelText );
		setConfirmText( mConfirmText );
	}

	@Override
	public void onClick( View v )
	{
		// Any view other than the confirm button counts as cancel.
		OnButtonClickListener<D> listener = v.getId() == R.id.mConfirmButt ? mConfirmClickListener : mCancelClickListener;
		// With a listener set, the dialog stays open unless the listener dismisses it. Only a
		// button without a listener closes it.
		if( listener != null )
			listener.onClick( self() );
		else
			dismiss();
	}

	/**
	 * null keeps whatever text is showing, so a text cannot be cleared this way. Each setter
	 * returns the dialog for chaining.
	 */
	public D setTitleText( String text )
	{
		mTitleText = text;
		if( mTitleView != null && mTitleText != null )
			mTitleView.setText( mTitleText );
		return self();
	}

	public D setContentText( String text )
	{
		mContentText = text;
		if( mContentView != null && mContentText != null )
			mContentView.setText( mContentText );
		return self();
	}

	public D setCancelText( String text )
	{
		mCancelText = text;
		if( mCancelView != null && mCancelText != null )
			mCancelView.setText( mCancelText );
		return self();
	}

	public D setConfirmText( String text )
	{
		mConfirmText = text;
		if( mConfirmView != null && mConfirmText != null )
			mConfirmView.setText( mConfirmText );
		return self();
	}

	public D setCancelClickListener( OnButtonClickListener<D> listener )
	{
		mCancelClickListener = listener;
		return self();
	}

	public D setConfirmClickListener( OnButtonClickListener<D> listener )
	{
		mConfirmClickListener = listener;
		return self();
	}
}
