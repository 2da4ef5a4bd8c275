/*
 * Shows the activity's loading view when a course-list load starts; on success it hides the view,
 * replaces the shared courses list with the result, refreshes the adapter, calls unloadCourses and
 * shows a tip only when the list is empty.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import java.util.List;

class CourseLoadCallback implements ResourceLoadManager.ResourceListListener {
    final ResCourseActivity activity;

    CourseLoadCallback(ResCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSucceeded(List<Resource> lists)
    {
        activity.loadingView.setVisibility(View.GONE);
        activity.courses.clear();
        activity.courses.addAll(lists);
        activity.adapter.notifyDataSetChanged();
        activity.unloadCourses();
        // This check runs after the refill, so it reflects the new result and not the old list.
        if (activity.courses.isEmpty()) {
            activity.tipView.setVisibility(View.VISIBLE);
            activity.tipView.setText("暂无课程");
        } else {
            activity.tipView.setVisibility(View.GONE);
        }
    }
}
