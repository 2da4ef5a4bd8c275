/*
 * Finishes a create-group request: hides the loading view, and on success records the new group id
 * and name and marks the result OK.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.view.View;

import com.elnoren.mobile.contacts.FriendGroup;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class SaveGroupTask extends TaskListener {

	SaveGroupTask(FriendGroupEditActivity activity, String groupName) {
		this.activity = activity;
		this.groupName = groupName;
	}

	final FriendGroupEditActivity activity;
	final String groupName;

	@Override
	public void onPreExecute() {
		activity.loadingView.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object result) {
		activity.loadingView.setVisibility(View.GONE);
		// A null result does nothing further, so the editor stays open even when finishAfterSave
		// is set.
		if (result != null) {
			TData<FriendGroup> data = (TData<FriendGroup>) result;
			if (data.getResult() == 1) {
				activity.onGroupSaved(data.getData().getGid(), groupName);
				// Unless finishAfterSave, the new group goes straight to member selection with
				// nothing preselected.
				if (!activity.finishAfterSave) {
					activity.openMemberSelection(data.getData().getGid(), null);
				}
				activity.setResult(Activity.RESULT_OK);
			} else {
				if (!StringUtils.isEmpty(data.getErrorMsg())) {
					ToastUtils.showText(activity, data.getErrorMsg());
				}
			}
			// Checked after both branches, so a failed save also closes the editor when the flag
			// is set.
			if (activity.finishAfterSave) {
				activity.finish();
			}
		}
	}

}
