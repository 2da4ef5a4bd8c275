package com.elnoren.mobile.note.ui;

import com.fanzhou.task.TaskListener;

/**
 * Shows the friend list again once it has been fetched from the server.
 */
class ShareFriendsLoadListener extends TaskListener {
    final SelPersonShareToActivity owner;

    ShareFriendsLoadListener(SelPersonShareToActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!owner.isFinishing()) {
            owner.showFriends();
        }
    }
}
