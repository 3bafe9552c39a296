package com.selradex.view;

import android.content.Context;

import com.selradex.R;

/**
 * Asks whether to accept an answer: a text and cancel/confirm buttons.
 */
public class AnswerAcceptDialog extends TwoButtonDialog<AnswerAcceptDialog>
{
	public interface OnCustomClickListener extends OnButtonClickListener<AnswerAcceptDialog>
	{
	}

	public AnswerAcceptDialog( Context context )
	{
		super( context, R.layout.accept_answer_view );
	}
}
