/*
 * Handles the positive button of the dialog built in confirmDeleteFriend. It hands the stored uid
 * and listener to deleteFriend, which sends the request and reports back later through
 * DeleteFriendCallback.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

import com.fanzhou.task.TaskListener;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final TaskListener listener;
	final FriendListManager manager;
	final String uid;

	DeleteConfirmListener(FriendListManager _friendListManager, String _fid,
			TaskListener _taskListener) {
		super();
		this.manager = _friendListManager;
		this.uid = _fid;
		this.listener = _taskListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		manager.deleteFriend(uid, listener);
	}
}
