/*
 * Popup entry that toggles a topic's top flag: after closing the popup if it is open, it calls
 * cancelTopTopic when the value is 1 and setTopTopic for any other value, such as 0.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.Topic;

class TopicTopClickListener implements View.OnClickListener {
	final TopicListFragment topicFragment;
	final PopupWindow popupWindow;
	final Topic topic;
	
	TopicTopClickListener(TopicListFragment f, PopupWindow p, Topic t) {
		topicFragment = f;
		popupWindow = p;
		topic = t;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
		if (topic.getTop() == 1) {
			topicFragment.cancelTopTopic(topic);
		} else {
			topicFragment.setTopTopic(topic);
		}
	}
}
