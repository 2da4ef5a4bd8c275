/*
 * Removes a user from the IM group named by activity.imGroupName, then fetches the group again
 * from the server, saves it locally and rebuilds the member grid. A loading overlay covers the
 * screen from start to end of the task.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.conversation.ChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

/**
 * Removes one member from the group shown in the chat details, then reloads the group and its
 * member grid.
 */
class RemoveGroupMemberTask extends AsyncTask<String, Void, Boolean> {
    final ConversationPersonDetailActivity activity;

    RemoveGroupMemberTask(ConversationPersonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingText.setText("请稍后...");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The member's user name is the task's only parameter.
            EMGroupManager.getInstance().removeUserFromGroup(activity.imGroupName, params[0]);
            // Replaces the activity's group with the server's copy from the background thread; the
            // grid reads it only later, in onPostExecute.
            activity.group = EMGroupManager.getInstance().getGroupFromServer(activity.imGroupName);
            ChatManager.saveGroupInfo(activity.group);
            return true;
        } catch (EaseMobException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The overlay is hidden for both outcomes.
        activity.loadingView.setVisibility(View.GONE);
        if (success) {
            activity.loadMembers(false);
        } else {
            ToastUtils.showToast(activity, "操作失败！");
        }
    }
}
