/*
 * Handles the confirm button of the delete-group dialog: it starts deletion of the captured group
 * id, then closes the swiped-open row.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	ConfirmDeleteListener(FriendGroupFragment fragment, String groupId) {
		this.fragment = fragment;
		this.groupId = groupId;
	}

	final FriendGroupFragment fragment;
	final String groupId;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.deleteGroup(groupId);
		fragment.listView.closeOpenedItems();
	}

}
