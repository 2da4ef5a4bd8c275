/*
 * Receives the member fetch for a tapped group, showing the fragment's loading view meanwhile, and
 * opens the member picker with those members when the response succeeds.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FriendGroup;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TDataList;

class GroupMembersTask extends TaskListener {

	GroupMembersTask(FriendGroupFragment fragment, FriendGroup group) {
		this.fragment = fragment;
		this.group = group;
	}

	final FriendGroupFragment fragment;
	final FriendGroup group;

	@Override
	public void onPreExecute() {
		fragment.loadingView.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object result) {
		fragment.loadingView.setVisibility(View.GONE);
		TDataList<ContactPersonInfo> list = (TDataList<ContactPersonInfo>) result;
		// Status 1 with a non-null list is required; an empty list still opens the picker, with no
		// one preselected.
		if (list.getResult() == 1 && list.getData().getList() != null) {
			fragment.openMyFriends(group.getId(), list.getData().getList());
		}
	}

}
