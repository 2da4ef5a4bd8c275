/*
 * Click handler for a topic popup entry: it dismisses the popup if that popup is still showing,
 * then asks the fragment to move the captured topic into a folder. A null popup is allowed and
 * skipped.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.Topic;

class TopicActionClickListener implements View.OnClickListener {
	final TopicListFragment topicFragment;
	final PopupWindow popupWindow;
	final Topic topic;
	
	TopicActionClickListener(TopicListFragment f, PopupWindow p, Topic t) {
		topicFragment = f;
		popupWindow = p;
		topic = t;
	}

	@Override
	public void onClick(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
		topicFragment.moveTopicToFolder(topic);
	}
}
