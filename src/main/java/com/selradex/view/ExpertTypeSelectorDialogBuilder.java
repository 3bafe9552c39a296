package com.selradex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.selradex.R;
import com.selradex.adapter.ExpertTypeWheelAdapter;

/**
 * Builds the dialog that picks an expert type on a wheel (the types come from a string array);
 * its button hands the chosen index and name to the listener.
 */
public class ExpertTypeSelectorDialogBuilder
{
	private final Context mContext;
	/**
	 * One adapter serves every dialog this builder creates, so all of them show the same string
	 * array.
	 */
	private final ExpertTypeWheelAdapter mAdapter;

	public interface OnTypeSelectedListener
	{
		void onTypeSelected(int index, String type);
	}

	public ExpertTypeSelectorDialogBuilder( Context context, int typesArray )
	{
		mContext = context;
		mAdapter = new ExpertTypeWheelAdapter( context, typesArray );
	}

	public Dialog create( int currentIndex, final OnTypeSelectedListener listener )
	{
		final Dialog dialog = new Dialog( mContext, R.style.alert_dialog );
		dialog.setContentView( R.layout.expert_type_select_dialog );
		final WheelView wheel = (WheelView) dialog.findViewById( R.id.expert_type_selector_wheel );
		wheel.setAdapter( mAdapter );
		// currentIndex is the wheel position shown first and an index into the same array.
		wheel.setCurrentItem( currentIndex );
		dialog.findViewById( R.id.sure ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The dialog closes even when there is no listener.
				dialog.dismiss();
				// Read after dismiss: the wheel keeps its last position, and the listener gets
				// that index with the adapter's item at it.
				int index = wheel.getCurrentItem();
				if( listener != null )
					listener.onTypeSelected( index, mAdapter.getItem( index ) );
			}
		} );
		return dialog;
	}
}
