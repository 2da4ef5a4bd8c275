/*
 * Listens for a choice in a toolbar popup and passes the chosen item's text to the topic list
 * fragment's menu handler, along with the attachment and topic captured when it was built.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.ToolbarPopup;

class AttachmentCallback2 implements ToolbarPopup.ItemSelectListener {
	final TopicListFragment topicFragment;
	final Attachment attachment;
	final Topic topic;
	
	AttachmentCallback2(TopicListFragment f, Attachment attach, Topic t) {
		topicFragment = f;
		attachment = attach;
		topic = t;
	}

	@Override
	public void onItemSelected(String text) {
		topicFragment.handleTopicMenuAction(text, attachment, topic);
	}
}
