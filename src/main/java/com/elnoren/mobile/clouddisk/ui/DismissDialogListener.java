/*
 * Dialog button listener that dismisses the dialog whichever button was pressed, ignoring the
 * which index.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final CloudFileDetailActivity activity;

	DismissDialogListener(CloudFileDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
	}
}
