/*
 * Runs folder creation for CreateFolderActivity and shows its progress view while the task runs.
 * The result is a one-entry SparseArray whose key is a status and whose value is a string. Status
 * 1 saves the folder under that value and the typed name, refreshes the folders and finishes the
 * activity; any other status shows the value as a toast.
 */
package com.elnoren.mobile.resource.ui;

import android.util.SparseArray;
import android.view.View;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

class CreateFolderTask2 extends BaseAsyncTask {
    final CreateFolderActivity activity;
    final String folderName;

    CreateFolderTask2(CreateFolderActivity activity, String folderName) {
        super();
        this.activity = activity;
        this.folderName = folderName;
    }

    @Override
    public void onPreExecute() {
        activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        activity.progressView.setVisibility(View.GONE);
        // A null result only hides the progress view.
        if (result != null) {
            SparseArray sparseArray = (SparseArray) result;
            int status = sparseArray.keyAt(0);
            String value = (String) sparseArray.get(status);
            if (status == 1) {
                activity.saveFolder(value, folderName);
                activity.refreshFolders();
                activity.finish();
            } else {
                ToastUtils.show(activity, value);
            }
        }
    }

}
