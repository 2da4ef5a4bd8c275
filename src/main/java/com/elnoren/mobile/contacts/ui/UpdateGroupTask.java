/*
 * Finishes a rename of the existing friendGroup: on status 1 records the name against its id and
 * returns OK, otherwise shows any server error message.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.view.View;

import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class UpdateGroupTask extends TaskListener {

	UpdateGroupTask(FriendGroupEditActivity activity, String groupName) {
		this.activity = activity;
		this.groupName = groupName;
	}

	final FriendGroupEditActivity activity;
	final String groupName;

	@Override
	public void onPreExecute() {
		activity.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecute(Object result) {
		activity.loadingView.setVisibility(View.GONE);
		if (result != null) {
			TMsg msg = (TMsg) result;
			if (msg.getResult() == 1) {
				activity.onGroupSaved(activity.friendGroup.getId(), groupName);
				activity.setResult(Activity.RESULT_OK);
			} else {
				if (!StringUtils.isEmpty(msg.getErrorMsg())) {
					ToastUtils.showText(activity, msg.getErrorMsg());
				}
			}
			// Any non-null result closes the editor, success or not; a null result leaves it open
			// with the loading view hidden.
			activity.finish();
		}
	}

}
