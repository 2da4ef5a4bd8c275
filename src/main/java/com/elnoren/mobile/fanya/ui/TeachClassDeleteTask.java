/*
 * Deletes one teach class through FanyaApi.submitOperation on a background thread. On the main
 * thread it then hides the loading view and either removes that class from the fragment's
 * teachClasses and refreshes the adapter, or shows the server's message. The class is fixed at
 * construction, and an AsyncTask instance runs only once, so each delete needs a new task.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.TeachClass;
import com.fanzhou.util.ToastUtils;

class TeachClassDeleteTask extends AsyncTask<String, Integer, ApiResult> {
    final TeacherCourseFragment owner;
    final TeachClass teachClass;

    TeachClassDeleteTask(TeacherCourseFragment fragment, TeachClass cls) {
        owner = fragment;
        teachClass = cls;
    }

    @Override
    protected ApiResult doInBackground(String[] params) {
        return deleteTeachClass(params);
    }

    @Override
    protected void onPostExecute(ApiResult apiResult) {
        onTeachClassDeleted(apiResult);
    }

    protected ApiResult deleteTeachClass(String... params) {
        return FanyaApi.submitOperation(owner.activity, teachClass.id);
    }

    protected void onTeachClassDeleted(ApiResult apiResult) {
        super.onPostExecute(apiResult);

        owner.loadingView.setVisibility(View.GONE);
        if (apiResult.success) {
            // List.remove uses equals, so the class passed to the constructor, or one equal to it,
            // is dropped locally without reloading the list.
            owner.teachClasses.remove(teachClass);
            owner.classAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(owner.activity, apiResult.message);
        }
    }
}
