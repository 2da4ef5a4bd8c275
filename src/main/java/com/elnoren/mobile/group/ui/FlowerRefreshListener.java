/*
 * When flower data finishes loading, tells the fragment's topic adapter that its data changed, so
 * the list rows are redrawn.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.flower.FlowerLoader;

class FlowerRefreshListener implements FlowerLoader.Callback {
	final TopicListFragment topicFragment;
	
	FlowerRefreshListener(TopicListFragment topicFragment) {
		this.topicFragment = topicFragment;
	}

	@Override
	public void onLoaded() {
		topicFragment.topicAdapter.notifyDataSetChanged();
	}
}
