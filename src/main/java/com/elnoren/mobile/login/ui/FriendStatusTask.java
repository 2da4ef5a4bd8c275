/*
 * Applies a friend-status lookup to UserDetailFragment: when the result is non-null, its result
 * code is non-zero and the fragment is attached, isFriend and isCare drive updateFriendButton.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.contacts.FriendStatusInfo;

class FriendStatusTask extends com.fanzhou.task.TaskListener {

    final UserDetailFragment fragment;

    FriendStatusTask(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        FriendStatusInfo info = (FriendStatusInfo) result;
        if (info != null && info.getResult() != 0 && fragment.isAdded()) {
            fragment.updateFriendButton(info.isFriend(), info.isCare());
        }
    }
}
