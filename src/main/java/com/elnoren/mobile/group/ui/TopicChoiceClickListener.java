/*
 * Popup entry that toggles a topic's choice flag: after closing the popup if it is open, it
 * cancels the choice when the value is 1 and sets it for any other value.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.Topic;

class TopicChoiceClickListener implements View.OnClickListener {
	final TopicListFragment topicFragment;
	final PopupWindow popupWindow;
	final Topic topic;
	
	TopicChoiceClickListener(TopicListFragment f, PopupWindow p, Topic t) {
		topicFragment = f;
		popupWindow = p;
		topic = t;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
		// For example, a topic with choice 0 goes to choiceTopic, and one with choice 1 goes to
		// cancelChoiceTopic.
		if (topic.getChoice() == 1) {
			topicFragment.cancelChoiceTopic(topic);
		} else {
			topicFragment.choiceTopic(topic);
		}
	}
}
