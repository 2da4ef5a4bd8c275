/*
 * Web page screen whose address is filled, in order, with the courseid, clazzid, knowledgeid and
 * jobid extras. Its title shows the "students" extra, or 0 when that extra is absent.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;

import com.elnoren.fanya.common.api.ApiUrls;

/**
 * 一个任务点（jobid）的学生完成情况。
 */
public class HomeworkStudentsActivity extends CourseWebPageActivity {

	@Override
	protected String pageTitle() {
		return "完成情况（" + getIntent().getIntExtra("students", 0) + "人）";
	}

	@Override
	protected String pageUrl() {
		Intent intent = getIntent();
		return String.format(ApiUrls.getHomeworkStudentsUrl(), intent.getStringExtra("courseid"),
				intent.getStringExtra("clazzid"), intent.getStringExtra("knowledgeid"), intent.getStringExtra("jobid"));
	}
}
