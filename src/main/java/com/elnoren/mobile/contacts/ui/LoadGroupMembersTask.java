/*
 * Receives the member fetch for the group being edited, showing the editor's loading view
 * meanwhile, and on status 1 with a non-null list opens member selection for activity.friendGroup,
 * which must be set.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TDataList;

class LoadGroupMembersTask extends TaskListener {

	LoadGroupMembersTask(FriendGroupEditActivity activity) {
		this.activity = activity;
	}

	final FriendGroupEditActivity activity;

	@Override
	public void onPreExecute() {
		activity.loadingView.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object result) {
		activity.loadingView.setVisibility(View.GONE);
		TDataList<ContactPersonInfo> list = (TDataList<ContactPersonInfo>) result;
		if (list.getResult() == 1 && list.getData().getList() != null) {
			activity.openMemberSelection(activity.friendGroup.getId(), list.getData().getList());
		}
	}

}
