/*
 * Receives the outcome of a friend-group delete request, showing the fragment's loading view while
 * it runs; on success it drops the group from the list and unlinks its notebook.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.FriendGroup;
import com.fanzhou.task.TaskListener;

class DeleteGroupTask extends TaskListener {

	DeleteGroupTask(FriendGroupFragment fragment, String groupId) {
		this.fragment = fragment;
		this.groupId = groupId;
	}

	final FriendGroupFragment fragment;
	final String groupId;

	@Override
	public void onPreExecute() {
		fragment.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecute(Object result) {
		fragment.loadingView.setVisibility(View.GONE);
		int resultState = (Integer) result;
		// The result is an Integer status; only 1 counts as success, and the notebook is unlinked
		// even if no row matched.
		if (resultState == 1) {
			for (int i = 0; i < fragment.items.size(); i++) {
				FriendGroup group = fragment.items.get(i);
				if (groupId.equals(group.getId())) {
					fragment.items.remove(i);
					fragment.adapter.notifyDataSetChanged();
					break;
				}
			}
			fragment.clearNoteBookGroup(groupId);
		}
	}

}
