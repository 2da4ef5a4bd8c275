/*
 * Handles the server's reply to a delete-friend request. A "result" of 1 shows the "msg" text and
 * removes the uid from the in-memory friend list; removeFriend then saves the list to the store. A
 * "result" of 0 shows "errorMsg".
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseTask;
import com.fanzhou.task.TaskListener;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteFriendCallback extends BaseTask  {
	final TaskListener listener;
	final FriendListManager manager;
	final String uid;

	DeleteFriendCallback(FriendListManager _friendListManager, String _fid,
			TaskListener _taskListener) {
		super();
		this.manager = _friendListManager;
		this.uid = _fid;
		this.listener = _taskListener;
	}

	@Override
	public void onPostExecute(Object result) {
		String dl = (String) result;
		// This stays 0 for an empty reply or unparsable JSON. The listener therefore receives an
		// int: 1 on success, otherwise 0 or whatever other code the server sent.
		int r = 0;
		if (!StringUtils.isEmpty(dl)) {
			try {
				JSONObject json = new JSONObject(dl);
				r = json.optInt("result");
				if (r == 1) {
					String msg = json.optString("msg");
					if (!StringUtils.isEmpty(msg)) {
						ToastUtils.show(manager.context, msg);
					}
					manager.removeFriend(uid);
				} else if (r == 0) {
					String msg = json.optString("errorMsg");
					if (!StringUtils.isEmpty(msg)) {
						ToastUtils.show(manager.context, msg);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.onPostExecute(r);
		}
	}
}
