/*
 * Loads teach classes in the background with FanyaUserHelper's user key, then refills the
 * fragment's teachClasses list and adapter on the main thread. Whatever the outcome, the result
 * handler hides the loading view and sets the fragment's initialized flag to false.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.TeachClass;
import com.fanzhou.to.TDataListOld;
import com.fanzhou.util.ToastUtils;

class TeachClassListTask extends AsyncTask<String, Integer, TDataListOld<TeachClass>> {
    final TeacherCourseFragment owner;

    TeachClassListTask(TeacherCourseFragment fragment) {
        owner = fragment;
    }

    @Override
    protected TDataListOld<TeachClass> doInBackground(String... params) {
        return requestTeachClasses(params);
    }

    @Override
    protected void onPostExecute(TDataListOld<TeachClass> teachClassList) {
        onTeachClassesLoaded(teachClassList);
    }

    protected TDataListOld<TeachClass> requestTeachClasses(String... params) {
        String userKey = FanyaUserHelper.getUserKey(owner.activity);
        return FanyaApi.getTeachClasses(owner.activity, userKey);
    }

    protected void onTeachClassesLoaded(TDataListOld<TeachClass> dataList) {
        super.onPostExecute(dataList);

        owner.loadingView.setVisibility(View.GONE);
        owner.initialized = false;
        // A null list shows a fixed failure toast and leaves header and footer visibility
        // unchanged. A list whose result flag is false still shows the header and footer, plus its
        // own message.
        if (dataList != null) {
            owner.headerView.setVisibility(View.VISIBLE);
            owner.footerView.setVisibility(View.VISIBLE);
            if (dataList.isResult()) {
                // On success the list's message is kept in pendingText, and the new classes
                // replace the old ones in place before the adapter is told to redraw.
                owner.pendingText = dataList.getMsg();
                owner.teachClasses.clear();
                owner.teachClasses.addAll(dataList.getData());
                owner.classAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(owner.activity, dataList.getMsg());
            }
        } else ToastUtils.showToast(owner.activity, "获取课堂列表失败");
    }
}
