/*
 * Passes the course JSON from a course message unchanged to CourseOpener, using its teacher or its
 * student entry point.
 */
package com.elnoren.mobile.fanya;

import android.app.Activity;

/**
 * 从课程消息打开课程首页（与 CourseOpener 相同）。
 */
public class FanyaNavigator {

	public static void openTeacherCourse(Activity activity, String courseInfoJson) {
		CourseOpener.openTeacher(activity, courseInfoJson);
	}

	public static void openStudentCourse(Activity activity, String courseInfoJson) {
		CourseOpener.openStudent(activity, courseInfoJson);
	}
}
