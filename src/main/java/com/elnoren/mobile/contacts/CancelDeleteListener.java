/*
 * Handles the negative button of the delete-friend confirmation dialog. It deletes nothing and
 * reports 0 to the listener, the same code DeleteFriendCallback gives when no deletion succeeded.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

import com.fanzhou.task.TaskListener;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final TaskListener listener;
    final FriendListManager manager;

    CancelDeleteListener(FriendListManager _friendListManager, TaskListener _taskListener) {
        super();
        this.manager = _friendListManager;
        this.listener = _taskListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onPostExecute(0);
        }
    }
}
