/*
 * Runs leaving or dissolving an IM group off the main thread, with a loading view shown while the
 * call is in progress. The flag chosen by the caller decides whether the group is only left or
 * also deleted. Success closes the details screen with result 2; failure shows a toast and keeps
 * the screen open.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

/**
 * Leaves the group from the chat details, or dissolves it when the user owns it, and closes the
 * screen with result 2 so the chat closes too.
 */
class ExitGroupTask2 extends AsyncTask<Void, Void, Boolean> {
    final ConversationPersonDetailActivity activity;
    final boolean deleteGroup;
    final EMGroup group;

    ExitGroupTask2(ConversationPersonDetailActivity activity, boolean deleteGroup, EMGroup group) {
        this.activity = activity;
        this.deleteGroup = deleteGroup;
        this.group = group;
    }

    @Override
    protected void onPreExecute() {
        // Shows the loading view on the main thread before the server call starts.
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingText.setText("请稍后...");
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // deleteGroup true dissolves the whole group, false only removes this user.
            if (deleteGroup) {
                EMGroupManager.getInstance().exitAndDeleteGroup(group.getGroupId());
            } else {
                EMGroupManager.getInstance().exitFromGroup(group.getGroupId());
            }
            return true;
        } catch (EaseMobException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        activity.loadingView.setVisibility(View.GONE);
        if (success) {
            // Result code 2 tells the calling screen that the group is gone.
            activity.setResult(2);
            activity.finish();
        } else {
            ToastUtils.showToast(activity, "操作失败！");
        }
    }
}
