/*
 * Routes header topic events to the fragment: a tap opens the topic detail, and the menu button
 * shows the topic popup with an offset of 0.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicListListener implements TopicHeaderView.Callback {
	final TopicListFragment topicFragment;
	
	TopicListListener(TopicListFragment fragment) {
		topicFragment = fragment;
	}
	
	@Override
	public void onTopicClick(Topic topic) {
		topicFragment.openTopicDetail(topic);
	}

	@Override
	public void onTopicMenuClick(View menuView, View asView, Topic topic) {
		topicFragment.showTopicPopup(menuView, asView, topic, 0);
	}
}
