/*
 * Handles the cancel button of the delete-group dialog by closing any swiped-open row in the
 * fragment's list, deleting nothing.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

	CancelDeleteListener(FriendGroupFragment fragment) {
		this.fragment = fragment;
	}

	final FriendGroupFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.listView.closeOpenedItems();
	}

}
