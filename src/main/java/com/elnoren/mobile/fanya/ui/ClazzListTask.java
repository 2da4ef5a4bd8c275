/*
 * Refreshes the current course on a background thread, then fills the owning teacher course
 * fragment from the shared AppConfig state. doInBackground only reports whether
 * FanyaApi.refreshCurrentCourse returned a value, as "error" or "success". onPostExecute then
 * reads AppConfig.course, stores the active class in AppConfig.clazz and sets the fragment's
 * views. The fragment's views must already exist when the task finishes, because the result
 * handler writes to them directly.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.fanya.aphone.ui.course.CourseDetailFragment2;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.fanzhou.util.ToastUtils;

class ClazzListTask extends AsyncTask<String, Integer, String> {
    final TeacherCourseFragment owner;

    ClazzListTask(TeacherCourseFragment fragment) {
        owner = fragment;
    }

    @Override
    protected String doInBackground(String[] params) {
        return requestClazzList(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onClazzListLoaded(result);
    }

    protected String requestClazzList(String... params) {
        // Only null versus non-null matters here. The returned object is dropped, and the handler
        // reads AppConfig.course instead.
        return FanyaApi.refreshCurrentCourse(owner.activity) == null ? "error" : "success";
    }

    protected void onClazzListLoaded(String result) {
        super.onPostExecute(result);

        // On error only the loading view is hidden. The header and class views keep whatever state
        // they had.
        if ("error".equals(result)) {
            owner.loadingView.setVisibility(View.GONE);
            ToastUtils.showToast(owner.activity, "请求班级列表出错");
        } else {
            if (AppConfig.course != null) {
                String courseImage = AppConfig.course.imageurl;
                if (courseImage != null) {
                    // Fills the image URL template, e.g. a URL containing
                    // "{WIDTH}x{HEIGHT}/origin" becomes "640x280/270_160c". A null image URL is
                    // passed to loadImage unchanged, so the default_course drawable is supplied as
                    // the fallback.
                    courseImage = courseImage.replace("{WIDTH}", "640");
                    courseImage = courseImage.replace("{HEIGHT}", "280");
                    courseImage = courseImage.replace("origin", "270_160c");
                }
                owner.courseImage.loadImage(courseImage, R.drawable.default_course);
                owner.titleText.setText(AppConfig.course.name);

                // A null class list and an empty one take the same branch. AppConfig.clazz is
                // overwritten with an empty Clazz rather than keeping a class left from an earlier
                // course.
                if (AppConfig.course.clazzList == null || AppConfig.course.clazzList.size() == 0) {
                    AppConfig.clazz = new Clazz();
                    owner.classSelectLayout.setVisibility(View.GONE);
                    owner.noClassTip.setVisibility(View.VISIBLE);
                    owner.classListLayout.setVisibility(View.GONE);
                    owner.rightButton.setVisibility(View.VISIBLE);
                    owner.loadingView.setVisibility(View.GONE);
                    owner.headerView.setVisibility(View.VISIBLE);
                    owner.refreshCourseInfo();
                } else {
                    // The first class becomes the active one. Its id is also copied into the
                    // static CourseDetailFragment2.clazzId, so both places hold the same class
                    // afterwards.
                    AppConfig.clazz = AppConfig.course.clazzList.get(0);
                    CourseDetailFragment2.clazzId = AppConfig.clazz.id;
                    owner.noClassTip.setVisibility(View.GONE);
                    owner.classListLayout.setVisibility(View.VISIBLE);
                    owner.classSelectLayout.setVisibility(View.GONE);
                    owner.updateClassViews();
                    owner.rightButton.setVisibility(View.VISIBLE);
                    owner.classCheckedText.setText(AppConfig.clazz.name);
                    owner.loadingView.setVisibility(View.GONE);
                    owner.headerView.setVisibility(View.VISIBLE);
                    owner.refreshCourseInfo();
                }
            }
        }
    }
}
