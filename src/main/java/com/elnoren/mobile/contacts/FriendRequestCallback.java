/*
 * Maps the FriendStatusInfo reply of a friend request to onSuccess or onFailed.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.TaskListener;

/**
 * Turns the status reply of a sent friend request into the FriendOpListener callbacks.
 */
class FriendRequestCallback extends TaskListener {
    final FriendListManager.FriendOpListener listener;

    FriendRequestCallback(FriendListManager.FriendOpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPostExecute(Object result) {
        FriendStatusInfo info = (FriendStatusInfo) result;
        if (listener == null) {
            return;
        }
        // Only result 1 counts as success. A null reply, or any other code including 0, calls
        // onFailed.
        if (info != null && info.getResult() == 1) {
            listener.onSuccess();
        } else {
            listener.onFailed();
        }
    }
}
