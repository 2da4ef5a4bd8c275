package com.elnoren.mobile.clouddisk.ui;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

/**
 * The create-folder request (its result keyed by the result code): on code 1 the screen closes
 * with RESULT_OK so the disk list reloads; otherwise the server's message is shown.
 */
class CreateFolderCallback extends TaskCallback {
    final CloudCreateFolderActivity activity;

    CreateFolderCallback(CloudCreateFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.pbWait.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object result) {
        activity.pbWait.setVisibility(View.GONE);
        SparseArray<String> answer = (SparseArray<String>) result;
        if (answer != null && answer.indexOfKey(1) >= 0) {
            ToastUtils.show(activity, "创建成功");
            activity.hideKeyboard();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            String message = answer == null || answer.size() == 0 ? null : answer.valueAt(0);
            ToastUtils.show(activity, message == null || message.length() == 0 ? "创建失败" : message);
        }
    }
}
