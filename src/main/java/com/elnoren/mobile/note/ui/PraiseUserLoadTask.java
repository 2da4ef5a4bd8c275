/*
 * Praise user request callback. It casts the result to TDataList, and only when the result, its
 * data and the inner list are all non-null does it hand the list to the activity and refresh the
 * adapter.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

class PraiseUserLoadTask extends TaskCallback {
    final NotePraiseUserActivity activity;

    PraiseUserLoadTask(NotePraiseUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            TDataList tDataList = (TDataList) result;
            if (tDataList.getData() != null) {
                TList list = tDataList.getData();
                if (list.getList() != null) {
                    activity.setPraiseUsers(list.getList());
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
