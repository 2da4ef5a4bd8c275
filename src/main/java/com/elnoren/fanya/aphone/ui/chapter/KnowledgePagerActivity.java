/*
 * Hosts one KnowledgeListFragment in a container built in code; the chapter shown is whatever
 * KnowledgeListFragment.knowledgeId holds.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.aphone.R;

/**
 * 单独打开一个章节（KnowledgeListFragment.knowledgeId），"from" 为学习方式。
 */
public class KnowledgePagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.parent_fragment);
		setContentView(container);
		// Skipped on recreation, since the fragment manager restores the earlier fragment and
		// adding another would stack a second one.
		if (savedInstanceState == null) {
			String from = getIntent().getStringExtra("from");
			getSupportFragmentManager().beginTransaction()
					.add(R.id.parent_fragment, KnowledgeListFragment.newInstance(from == null ? "student" : from))
					.commit();
		}
	}
}
