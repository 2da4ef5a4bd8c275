/*
 * Keeps the fragment's group in step with group changes; only changes reported from the group info
 * source replace it, and notices from any other source are ignored.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupChangeListener;
import com.elnoren.mobile.group.NotifyFrom;

class GroupInfoNotifyListener extends GroupChangeListener {
	final TopicListFragment topicFragment;
	
	GroupInfoNotifyListener(TopicListFragment fragment) {
		topicFragment = fragment;
	}

	@Override
	public void onGroupChanged(Group g, NotifyFrom from) {
		if (from == NotifyFrom.GROUPINFO) {
			topicFragment.group = g;
		}
	}
}
