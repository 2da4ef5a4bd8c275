/*
 * Handles the server's reply to the request sent by FriendListManager.acceptFriendRequest, which
 * checkFriend also uses. The reply string is parsed as JSON, and its "result" code picks one
 * FriendOpListener callback. A code of 1 shows "msg", adds the uid to the shared friend list and
 * calls onSuccess. A code of 0 shows "errorMsg" and calls onRejected. A code of 2 passes the
 * "friendid" from "data" to onAlreadyFriend.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseTask;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AcceptRequestCallback extends BaseTask {
	final FriendListManager.FriendOpListener listener;
	final FriendListManager manager;
	/**
	 * The id sent with the request. When checkFriend is called without a friend id, this holds an
	 * account string instead.
	 */
	final String uid;

	AcceptRequestCallback(FriendListManager _friendListManager, String _fid,
			FriendListManager.FriendOpListener _friendOpListener) {
		super();
		this.manager = _friendListManager;
		this.uid = _fid;
		this.listener = _friendOpListener;
	}

	/**
	 * An empty reply, bad JSON or any other result value calls onFailed. Only the success path
	 * changes the local list.
	 */
	public void onPostExecute(Object result) {
		String dl = (String) result;
		if (!StringUtils.isEmpty(dl)) {
			try {
				JSONObject json = new JSONObject(dl);
				int r = json.optInt("result");
				if (r == 1) {
					String msg = json.optString("msg");
					if (!StringUtils.isEmpty(msg)) {
						ToastUtils.show(manager.context, msg);
					}
					// This goes through addFriendById, which ignores empty ids, "0", "-1" and ids
					// that are already friends.
					manager.addFriendById(uid);
					if (listener != null) {
						listener.onSuccess();
					}
				} else if (r == 0) {
					String msg = json.optString("errorMsg");
					if (!StringUtils.isEmpty(msg)) {
						ToastUtils.show(manager.context, msg);
					}
					if (listener != null) {
						listener.onRejected();
					}
				} else if (r == 2) {
					JSONObject data = json.optJSONObject("data");
					String fid = data.optString("friendid");
					if (listener != null) {
						listener.onAlreadyFriend(fid);
					}
				} else if (listener != null) {
					listener.onFailed();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onFailed();
				}
			}
		} else if (listener != null) {
			listener.onFailed();
		}
	}
}
