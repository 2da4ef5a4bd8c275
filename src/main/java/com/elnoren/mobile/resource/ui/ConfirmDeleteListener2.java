/*
 * Positive-button handler for the delete confirmation; a click hands off to the fragment's
 * deleteSelected, which builds and starts the delete request.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class ConfirmDeleteListener2 implements DialogInterface.OnClickListener {
	
	final ResourceEditFragment fragment;
	
	ConfirmDeleteListener2(ResourceEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		fragment.deleteSelected();
	}
}
