/*
 * Confirm handler for a group-name dialog in the editor; sets finishAfterSave before saveGroup so
 * SaveGroupTask closes the editor instead of opening member selection.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class GroupNameConfirmListener implements DialogInterface.OnClickListener {

	GroupNameConfirmListener(FriendGroupEditActivity activity, String groupName) {
		this.activity = activity;
		this.groupName = groupName;
	}

	final FriendGroupEditActivity activity;
	final String groupName;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finishAfterSave = true;
		activity.saveGroup(groupName);
	}

}
