package com.selradex.activity;

import android.content.Context;

import com.selradex.R;
import com.selradex.view.TwoButtonDialog;

/**
 * New-version dialog: a title, the release notes and later/update buttons.
 */
public class UpgradeDialog extends TwoButtonDialog<UpgradeDialog>
{
	/**
	 * Lets callers name the click listener for this dialog without repeating the generic
	 * parameter.
	 */
	public interface OnCustomClickListener extends OnButtonClickListener<UpgradeDialog>
	{
	}

	public UpgradeDialog( Context context )
	{
		super( context, R.layout.upgrade_view );
	}
}
