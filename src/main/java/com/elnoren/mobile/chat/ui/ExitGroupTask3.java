/*
 * Leaves a chat group on a worker thread and then updates the group list fragment. onPreExecute
 * shows the loading view. exitInBackground calls the chat SDK with the group id and delete flag
 * given to the constructor. onExitFinished hides the loading view, then either drops the group and
 * rebuilds the rows or shows a failure toast.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

class ExitGroupTask3 extends AsyncTask<String, Void, Boolean> {

    final ChatGroupListFragment fragment;
    final boolean deleteGroup;
    final String groupId;

    ExitGroupTask3(ChatGroupListFragment fragment, boolean delete, String groupId) {
        this.fragment = fragment;
        this.deleteGroup = delete;
        this.groupId = groupId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return exitInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onExitFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.loadingText.setText("请稍后...");
    }

    /**
     * Works from the groupId and deleteGroup fields set in the constructor, not from its
     * arguments.
     */
    protected Boolean exitInBackground(String... groupIds){
        boolean success;
        try {
            if (deleteGroup) {
                EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
            } else {
                EMGroupManager.getInstance().exitFromGroup(groupId);
            }
            success = true;
        } catch (EaseMobException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    protected void onExitFinished(Boolean success){
        super.onPostExecute(success);
        fragment.loadingView.setVisibility(View.GONE);
        // On success the group is removed locally before the rows are rebuilt, so it disappears
        // without another fetch from the server.
        if (success) {
            fragment.removeGroup(groupId);
            fragment.loadConversations();
        } else {
            ToastUtils.show(fragment.activity, "操作失败！");
        }
    }
}
