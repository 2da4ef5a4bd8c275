package com.elnoren.fanya.aphone.ui.course;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Clazz;

/**
 * 学生的课程首页：班级从 "clazz" 取得，"knowledgeId" 为打开后直接进入的章节（可无）。
 */
public class StudentCourseKnowledgeActivity extends BaseActivity {
	private CourseDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.parent_fragment);
		setContentView(container);
		Clazz clazz = getIntent().getParcelableExtra("clazz");
		fragment = CourseDetailFragment.newInstance(clazz);
		Bundle args = getIntent().getExtras();
		fragment.setArguments(args == null ? new Bundle() : args);
		getSupportFragmentManager().beginTransaction().replace(R.id.parent_fragment, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		if (fragment.isAdded()) {
			fragment.onBack();
		} else {
			super.onBackPressed();
		}
	}
}
