/*
 * Listens for a toolbar popup selection and hands its text to the fragment's topic menu handler,
 * along with the attachment and topic fixed when this listener was created.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.ToolbarPopup;

class AttachmentCallback7 implements ToolbarPopup.ItemSelectListener {
	final TopicListFragment topicFragment;
	final Attachment attachment;
	final Topic topic;
	
	AttachmentCallback7(TopicListFragment f, Attachment attach, Topic t) {
		topicFragment = f;
		attachment = attach;
		topic = t;
	}

	@Override
	public void onItemSelected(String text) {
		topicFragment.handleTopicMenuAction(text, attachment, topic);
	}
}
