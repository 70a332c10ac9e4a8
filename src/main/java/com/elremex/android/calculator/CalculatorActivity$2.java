package com.elremex.android.calculator;

import android.content.DialogInterface;

/**
 * closes an alert dialog when one of its buttons is clicked
 */
class CalculatorActivity$2 implements DialogInterface.OnClickListener {
	/** the id of the dialog */
	int dialogId;
	/** the calculator activity */
	CalculatorActivity activity;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 * int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int i) {
		// Cancels the dialog whatever button index i is, then calls the empty noop hook.
		dialog.cancel();
		CalculatorActivity.noop();
	}
}
