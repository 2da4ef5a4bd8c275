/*
 * Click handler for the list header; like the footer handler, it starts a refresh of the
 * fragment's topic list view.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class HeaderRefreshClickListener implements View.OnClickListener {
	final TopicListFragment topicFragment;
	
	HeaderRefreshClickListener(TopicListFragment fragment) {
		topicFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		topicFragment.listView.refresh();
	}
}
