package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

/**
 * A course screen that is a web page of the course server: the subclass names its title and
 * address.
 */
abstract class CourseWebPageActivity extends BaseActivity {

	protected abstract String pageTitle();

	protected abstract String pageUrl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.parent_fragment);
		setContentView(container);
		if (savedInstanceState == null) {
			WebViewerParams params = new WebViewerParams();
			params.setTitle(pageTitle());
			params.setUrl(pageUrl());
			// the title bar (1): the page's title and a way back
			params.setUseClientTool(1);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.parent_fragment, WebAppViewerFragment.newInstance(params)).commit();
		}
	}
}
