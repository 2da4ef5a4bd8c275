/*
 * Positive button handler for the topic deletion dialog; it reaches the fragment and topic through
 * the click listener that built the dialog and deletes that topic.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final TopicDeleteClickListener listener;
	
	DeleteConfirmListener(TopicDeleteClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.topicFragment.deleteTopicFromFolderById(listener.topic);
	}
}
