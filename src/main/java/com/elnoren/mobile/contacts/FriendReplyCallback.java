/*
 * Handles the server's reply to the request sent by FriendListManager.rejectFriendRequest. It only
 * shows toasts and calls the FriendOpListener, and leaves the local friend list unchanged. A
 * "result" of 1 shows "msg" and calls onAccepted. Any other code shows "errorMsg" when present and
 * calls onFailed.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseTask;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FriendReplyCallback extends BaseTask {
    final FriendListManager.FriendOpListener listener;
    /**
     * Used only for its context, to show toasts.
     */
    final FriendListManager manager;

    FriendReplyCallback(FriendListManager _friendListManager, FriendListManager.FriendOpListener _friendOpListener) {
        super();
        this.manager = _friendListManager;
        this.listener = _friendOpListener;
    }

    /**
     * An empty reply, unparsable JSON or any other result value calls onFailed. JSON errors are
     * also printed.
     */
    @Override
    public void onPostExecute(Object result) {
        String dl = (String) result;
        if (!StringUtils.isEmpty(dl)) {
            try {
                JSONObject json = new JSONObject(dl);
                // optInt returns 0 when the key is missing, so a reply without "result" takes the
                // failure branch.
                int r = json.optInt("result");
                if (r == 1) {
                    String msg = json.optString("msg");
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(manager.context, msg);
                    }
                    if (listener != null) {
                        listener.onAccepted();
                    }
                } else {
                    String msg = json.optString("errorMsg");
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(manager.context, msg);
                    }
                    if (listener != null) {
                        listener.onFailed();
                    }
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
