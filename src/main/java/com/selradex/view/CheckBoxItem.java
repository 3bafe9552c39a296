package com.selradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.selradex.bean.Item;

/**
 * The check box of a crop-kind row. It shows its Item's check mark and, when the user ticks or
 * unticks it, tells the listener with the Item.
 */
public class CheckBoxItem extends CheckBox
{
	private Item mItem;
	private onCheckBoxItemCheckedListener mListener;

	public interface onCheckBoxItemCheckedListener
	{
		void onCheckedChanged(Item item, boolean isChecked);
	}

	public CheckBoxItem( Context context )
	{
		super( context );
	}

	public CheckBoxItem( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	/** Binds the row's Item and shows its check mark (without calling the listener). */
	public void setItem( Item item )
	{
		mItem = item;
		setChecked( item.isChecked );
	}

	public Item getItem()
	{
		return mItem;
	}

	public void setOnCheckBoxItemCheckedListener( onCheckBoxItemCheckedListener listener )
	{
		mListener = listener;
	}

	@Override
	public boolean performClick()
	{
		// Only the user's click is reported, so rebinding rows with setItem calls nothing.
		boolean handled = super.performClick();
		if( mListener != null && mItem != null )
			mListener.onCheckedChanged( mItem, isChecked() );
		return handled;
	}
}
