/*
 * Writes TeacherCourseFragment's class name into the intent's EXTRA_FRAGMENT before calling
 * super.onCreate, so the base container sees it.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * 教师的课程首页：课程从 "course" 取得，由 TeacherCourseFragment 显示。
 */
public class TeacherCourseActivity extends FragmentContainerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(EXTRA_FRAGMENT, TeacherCourseFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
