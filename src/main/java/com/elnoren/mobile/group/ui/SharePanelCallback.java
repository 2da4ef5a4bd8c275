package com.elnoren.mobile.group.ui;

import com.fanzhou.widget.SharePanel;

class SharePanelCallback implements SharePanel.Callback {
	final TopicListFragment topicFragment;
	final SharePanel panel;
	
	SharePanelCallback(TopicListFragment f, SharePanel p) {
		topicFragment = f;
		panel = p;
	}

	@Override
	public void onShareSelected(String title) {
		// The panel is dismissed before the chosen entry of the group menu is carried out.
		panel.dismiss();
		topicFragment.handleRightMenuAction(title);
	}
}
