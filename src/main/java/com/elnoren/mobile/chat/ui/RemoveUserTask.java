/*
 * Removes a user from the activity's IM group in the background, then reloads the group from the
 * server and saves it. After that it refreshes the member list. Compared with RemoveMemberTask, it
 * neither edits the activity's allMembers list nor sets an activity result.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.conversation.ChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

class RemoveUserTask extends AsyncTask<String, Void, Boolean> {
    final ConversationGroupDetailActivity activity;

    RemoveUserTask(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingText.setText("请稍后...");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean success = true;
        try {
            // params[0] must hold the user id to remove.
            EMGroupManager.getInstance().removeUserFromGroup(activity.imGroupName, params[0]);
            activity.group = EMGroupManager.getInstance().getGroupFromServer(activity.imGroupName);
            ChatManager.saveGroupInfo(activity.group);
        } catch (EaseMobException e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        activity.loadingView.setVisibility(View.GONE);
        if (success) {
            activity.refreshMemberList(false);
        } else {
            ToastUtils.showToast(activity, "操作失败！");
        }
    }
}
