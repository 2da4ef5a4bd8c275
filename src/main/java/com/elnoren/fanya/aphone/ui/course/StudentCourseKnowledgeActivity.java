/*
 * Hosts one CourseDetailFragment in a container built in code and passes the launching intent's
 * extras to it as its arguments. While that fragment is attached, it also receives back presses
 * and verify-request results.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;

/**
 * 学生的课程首页：班级从 "clazz" 取得，"knowledgeId" 为打开后直接进入的章节（可无）。
 */
public class StudentCourseKnowledgeActivity extends BaseActivity {
	private CourseDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The container is created in code. It must carry R.id.parent_fragment because the
		// transaction below replaces into that id.
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.parent_fragment);
		setContentView(container);
		Clazz clazz = getIntent().getParcelableExtra("clazz");
		fragment = CourseDetailFragment.newInstance(clazz);
		Bundle args = getIntent().getExtras();
		// Every intent extra becomes a fragment argument, not just the class. With no extras, an
		// empty Bundle is set instead of null.
		fragment.setArguments(args == null ? new Bundle() : args);
		getSupportFragmentManager().beginTransaction().replace(R.id.parent_fragment, fragment).commit();
	}

	/** The captcha the course server asked for is started by this activity (FanyaApi.checkVerifyRequired). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the verify request code is forwarded, and only while the fragment is attached.
		// Other codes stop at the base class.
		if (requestCode == FanyaApi.REQUEST_CODE_VERIFY && fragment.isAdded()) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// While attached, the fragment handles back itself through onBack and super is not called.
		// Otherwise the default back behaviour runs.
		if (fragment.isAdded()) {
			fragment.onBack();
		} else {
			super.onBackPressed();
		}
	}
}
