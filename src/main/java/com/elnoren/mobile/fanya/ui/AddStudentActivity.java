/*
 * The title and address come from the "args" bundle. When that bundle is absent, an empty one is
 * used, so every getter falls back to its default.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.fanya.common.api.ApiUrls;

/**
 * 给班级添加成员（参数 args：classId、courseId、memberType、needVerification、title）。
 * 返回时以 RESULT_OK 通知网页刷新。
 */
public class AddStudentActivity extends CourseWebPageActivity {

	private Bundle args() {
		Bundle args = getIntent().getBundleExtra("args");
		return args == null ? new Bundle() : args;
	}

	@Override
	protected String pageTitle() {
		return args().getString("title", "添加成员");
	}

	@Override
	protected String pageUrl() {
		Bundle args = args();
		return String.format(ApiUrls.getAddStudentUrl(), args.getString("courseId"), args.getString("classId"),
				args.getInt("memberType"), args.getBoolean("needVerification"));
	}

	@Override
	public void finish() {
		// The result is set before super.finish, so it is RESULT_OK on every call to finish.
		setResult(Activity.RESULT_OK);
		super.finish();
	}
}
