package com.selradex.view;

import android.content.Context;

import com.selradex.R;

/**
 * Tells that the points (农人币) are not enough; confirm leads to earning more.
 */
public class GoldInsufficientDialog extends TwoButtonDialog<GoldInsufficientDialog>
{
	/**
	 * Bound to this dialog type, so callbacks receive a GoldInsufficientDialog.
	 */
	public interface OnCustomClickListener extends OnButtonClickListener<GoldInsufficientDialog>
	{
	}

	public GoldInsufficientDialog( Context context )
	{
		// The layout resource holds this dialog's content.
		super( context, R.layout.gold_insufficient );
	}
}
