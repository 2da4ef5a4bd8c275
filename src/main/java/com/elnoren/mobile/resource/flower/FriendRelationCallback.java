package com.elnoren.mobile.resource.flower;

import android.view.View;

import com.elnoren.mobile.contacts.FriendStatusInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.TaskListener;

/**
 * Whether the viewer is the user's friend: friends (stage 1) may open his figures' pages, others
 * (stage 0) are told to befriend him first. A tap that waited for this answer is replayed.
 */
class FriendRelationCallback extends TaskListener {
    final FlowerDetailDialog dialog;
    final UserInfo user;
    final boolean showLoading;

    FriendRelationCallback(FlowerDetailDialog dialog, UserInfo user, boolean showLoading) {
        this.dialog = dialog;
        this.user = user;
        this.showLoading = showLoading;
    }

    @Override
    public void onPostExecute(Object result) {
        dialog.requestLoading = false;
        if (showLoading) {
            dialog.loadingView.setVisibility(View.GONE);
        }
        if (!(result instanceof FriendStatusInfo) || ((FriendStatusInfo) result).getResult() != 1) {
            return;
        }
        dialog.authStage = ((FriendStatusInfo) result).isFriend() ? 1 : 0;
        if (!dialog.tmpTag.isEmpty()) {
            String tag = dialog.tmpTag;
            dialog.tmpTag = "";
            dialog.handleTag(tag, user);
        }
    }
}
