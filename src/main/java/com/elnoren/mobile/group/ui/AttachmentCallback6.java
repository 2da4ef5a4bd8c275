/*
 * Listens for a choice in a toolbar popup and forwards the chosen text to the topic list
 * fragment's menu handler, together with the attachment and topic captured at construction.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.ToolbarPopup;

class AttachmentCallback6 implements ToolbarPopup.ItemSelectListener {
	final TopicListFragment topicFragment;
	final Attachment attachment;
	final Topic topic;
	
	AttachmentCallback6(TopicListFragment f, Attachment attach, Topic t) {
		topicFragment = f;
		attachment = attach;
		topic = t;
	}

	@Override
	public void onItemSelected(String text) {
		topicFragment.handleTopicMenuAction(text, attachment, topic);
	}
}
