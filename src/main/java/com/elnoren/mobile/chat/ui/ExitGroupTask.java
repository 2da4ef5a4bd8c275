/*
 * Leaves an Easemob group off the main thread, either exiting only or exiting and deleting it,
 * depending on the flag. Meanwhile the activity shows its loading view. On success the activity
 * finishes with result code 2; on failure the loading view is hidden and a toast is shown.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

class ExitGroupTask extends AsyncTask<String, Void, Boolean> {
    final ConversationGroupDetailActivity activity;
    final boolean deleteGroup;
    final EMGroup group;

    ExitGroupTask(ConversationGroupDetailActivity activity, boolean deleteGroup, EMGroup group) {
        this.activity = activity;
        this.deleteGroup = deleteGroup;
        this.group = group;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingText.setText("请稍后...");
    }

    /**
     * The params are ignored, and the group id comes from the group passed to the constructor.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        boolean success = true;
        try {
            if (deleteGroup) {
                EMGroupManager.getInstance().exitAndDeleteGroup(group.getGroupId());
            } else {
                EMGroupManager.getInstance().exitFromGroup(group.getGroupId());
            }
        } catch (EaseMobException e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // The loading view is hidden in both outcomes before the result is handled.
        activity.loadingView.setVisibility(View.GONE);
        if (success) {
            activity.setResult(2);
            activity.finish();
        } else {
            ToastUtils.showToast(activity, "操作失败！");
        }
    }
}
