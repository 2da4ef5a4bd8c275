/*
 * Shows the activity's progress view while the group folder request runs and hides it when the
 * answer arrives. A first key of 1 closes the screen with RESULT_OK; otherwise the first value is
 * shown as the message.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

/**
 * The answer to creating or renaming a group folder: success closes the screen with RESULT_OK.
 */
class GroupFolderSaveCallback extends BaseAsyncTask {
    final CreateFolderActivity activity;

    GroupFolderSaveCallback(CreateFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        activity.progressView.setVisibility(View.GONE);
        // A null answer only hides the progress view; the screen stays open and shows no message.
        if (result == null) {
            return;
        }
        SparseArray sparseArray = (SparseArray) result;
        // An empty array neither closes the screen nor shows a message. For any first key other
        // than 1, the value is cast to String and shown.
        if (sparseArray.size() > 0 && sparseArray.keyAt(0) == 1) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (sparseArray.size() > 0) {
            ToastUtils.showText(activity, (String) sparseArray.valueAt(0));
        }
    }
}
