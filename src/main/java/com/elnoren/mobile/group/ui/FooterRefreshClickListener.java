/*
 * Click handler for the list footer that starts a refresh of the fragment's topic list view.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class FooterRefreshClickListener implements View.OnClickListener {
	final TopicListFragment topicFragment;
	
	FooterRefreshClickListener(TopicListFragment fragment) {
		topicFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		topicFragment.listView.refresh();
	}
}
