package com.selradex.view;

import android.content.Context;

import com.selradex.R;

/**
 * Question dialog for the address list: a title and cancel/confirm buttons.
 */
public class AddressDialog extends TwoButtonDialog<AddressDialog>
{
	public interface OnCustomClickListener extends OnButtonClickListener<AddressDialog>
	{
	}

	public AddressDialog( Context context )
	{
		super( context, R.layout.address_dialog_view );
	}
}
