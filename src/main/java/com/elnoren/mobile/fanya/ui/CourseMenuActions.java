/*
 * Carries out the course menu actions for TeacherCourseFragment. Each action fills an ApiUrls
 * template with the current course id from AppConfig and asks the NavigatorHolder singleton to
 * open the result from the fragment's activity. Statistics opens as a task page and the others
 * open as chapter pages.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.fanya.aphone.NavigatorHolder;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.mobile.R;

class CourseMenuActions implements CoursePopupWindow.PopupActionListener {
    final TeacherCourseFragment fragment;

    CourseMenuActions(TeacherCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTeach() {
        NavigatorHolder.getInstance().openChapter(fragment.activity, "选择班级", 2, String.format(ApiUrls.getCourseTeachUrl(), AppConfig.course.id));
    }

    @Override
    public void onManage() {
        NavigatorHolder.getInstance().openChapter(fragment.activity, "", 2, String.format(ApiUrls.getCourseManageUrl(), AppConfig.course.id));
    }

    @Override
    public void onStatistics() {
        // Unlike the other actions, this URL also needs AppConfig.clazz, so a class must already
        // be chosen before statistics is picked. ClassSelectListener is what sets it.
        NavigatorHolder.getInstance().openTask(fragment.activity, fragment.getResources().getString(R.string.course_statistics), 2, String.format(ApiUrls.getCourseStatisticsUrl(), AppConfig.course.id, AppConfig.clazz.id));
    }

    @Override
    public void onStudentManage() {
        NavigatorHolder.getInstance().openChapter(fragment.activity, "", 2, String.format(ApiUrls.getStudentManageUrl(), AppConfig.course.id));
    }

    @Override
    public void onEdit() {
        NavigatorHolder.getInstance().openChapter(fragment.activity, "", 2, String.format(ApiUrls.getCourseEditUrl(), AppConfig.course.id));
    }

    @Override
    public void onExam() {
        NavigatorHolder.getInstance().openChapter(fragment.activity, "已发放", 2, String.format(ApiUrls.getCourseExamUrl(), AppConfig.course.id));
    }
}
