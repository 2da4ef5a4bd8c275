/*
 * Opens the detail view of a tapped topic row.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.Topic;

class TopicItemClickListener implements AdapterView.OnItemClickListener {
	final TopicListFragment topicFragment;
	
	TopicItemClickListener(TopicListFragment fragment) {
		topicFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Positions below the header count belong to header views, not topics; e.g. with one
		// header, position 0 is ignored and position 1 is the first topic.
		if (pos >= topicFragment.listView.getHeaderViewsCount()) {
			Topic topic = (Topic) parent.getItemAtPosition(pos);
			topicFragment.openTopicDetail(topic);
		}
	}
}
