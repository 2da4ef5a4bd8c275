/*
 * Applies the reply to loadResCounts, a JSON object keyed by uid, to each friend's res count. A
 * uid missing from the object gets 0 from optInt. The listener receives the raw result, not the
 * list.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseTask;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;

import org.json.JSONObject;

class ResCountCallback extends BaseTask {
    final TaskListener listener;
    final FriendListManager manager;

    ResCountCallback(FriendListManager _friendListManager, TaskListener _taskListener) {
        super();
        this.manager = _friendListManager;
        this.listener = _taskListener;
    }

    public void onPostExecute(Object result) {
        TMsg msg = (TMsg) result;
        JSONObject json = (JSONObject) msg.getMsg();
        if (msg.getResult() == 1 && json != null) {
            for (ContactPersonInfo info : FriendListManager.friendList) {
                info.setResCount(json.optInt(info.getUid()));
            }
        }
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }
}
