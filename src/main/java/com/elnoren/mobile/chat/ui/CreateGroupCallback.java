/*
 * Drives the loading view and the outcome of the create-group or add-member task. Progress
 * delivers the group, and completion returns that group's id to the caller when the task reports
 * 1.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMGroup;
import com.fanzhou.task.TaskCallback;

class CreateGroupCallback extends TaskCallback {

    CreateGroupCallback(CreateChatOrAddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    /** The group that was made or added to. */
    @Override
    public void onUpdateProgress(Object group) {
        // This runs before onPostExecute, so the group stored here is the one the result bundle
        // reads.
        activity.emGroup = (EMGroup) group;
    }

    @Override
    public void onPostExecute(Object result) {
        activity.loadingView.setVisibility(View.GONE);
        int ret = ((Integer) result).intValue();
        // Any value other than 1 finishes the activity without setting a result.
        if (ret == 1) {
            Intent data = new Intent();
            if (activity.emGroup != null) {
                Bundle bundle = new Bundle();
                bundle.putString("groupChatId", activity.emGroup.getGroupId());
                data.putExtra("data", bundle);
            }
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }


    final CreateChatOrAddMemberActivity activity;

}
