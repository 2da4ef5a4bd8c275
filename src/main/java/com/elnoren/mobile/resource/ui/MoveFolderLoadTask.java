/*
 * Completion callback for the move screen's folder request. A non-null result replaces the
 * activity's folder list in place, creating the list when absent, and then refreshes the screen. A
 * null result leaves the old list and screen untouched.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.SimpleTaskCallback;

import java.util.ArrayList;
import java.util.List;

class MoveFolderLoadTask extends SimpleTaskCallback {

    MoveResourceActivity activity;

    public MoveFolderLoadTask(MoveResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            if (activity.folders == null) {
                activity.folders = new ArrayList<>();
            } else {
                activity.folders.clear();
            }
            activity.folders.addAll((List<Resource>) result);
            activity.refreshFolderList();
        }
    }
}
