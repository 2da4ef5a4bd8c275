/*
 * Click handler that reaches the fragment through the callbacks object and refreshes its topic
 * list view.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class TopicListTopClickListener implements View.OnClickListener {
	final TopicListFragment.TopicListCallbacks topicPresenter;
	
	TopicListTopClickListener(TopicListFragment.TopicListCallbacks p) {
		topicPresenter = p;
	}

	@Override
	public void onClick(View v) {
		topicPresenter.fragment.listView.refresh();
	}
}
