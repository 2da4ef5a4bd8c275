/*
 * Dialog button handler that deletes the captured topic through the topic list fragment; it holds
 * the fragment and topic directly rather than through another listener.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Topic;

class DeleteTopicDialogListener implements DialogInterface.OnClickListener {
	final TopicListFragment topicFragment;
	final Topic topic;
	
	DeleteTopicDialogListener(TopicListFragment f, Topic t) {
		topicFragment = f;
		topic = t;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		topicFragment.deleteTopicFromFolderById(topic);
	}
}
