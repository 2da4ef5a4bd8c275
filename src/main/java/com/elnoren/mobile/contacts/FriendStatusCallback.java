/*
 * Turns the reply to requestFriend into a FriendStatusInfo and brings the local friend list in
 * line with it. When "result" is 1 and a "data" object is present, a true isFriend adds the uid
 * and sets or clears its pin from isCare. A false isFriend removes the uid. The listener receives
 * the FriendStatusInfo rather than the raw string.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseTask;
import com.fanzhou.task.TaskListener;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FriendStatusCallback extends BaseTask {
    final TaskListener listener;
    final FriendListManager manager;
    final String uid;

    FriendStatusCallback(FriendListManager _friendListManager, String _fid, TaskListener _taskListener) {
        super();
        this.manager = _friendListManager;
        this.uid = _fid;
        this.listener = _taskListener;
    }

    @Override
    public void onPostExecute(Object result) {
        String dl = (String) result;
        FriendStatusInfo statusInfo = new FriendStatusInfo();
        // Starts at 0, so an empty reply or unparsable JSON is reported as a failure.
        statusInfo.setResult(0);
        if (!StringUtils.isEmpty(dl)) {
            try {
                JSONObject json = new JSONObject(dl);
                int r = json.optInt("result");
                statusInfo.setResult(r);
                if (r == 1) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        boolean isFriend = data.optBoolean("isFriend");
                        statusInfo.setIsFriend(isFriend);
                        statusInfo.setIsCare(data.optBoolean("isCare"));
                        if (isFriend) {
                            // addFriendById does nothing for an existing friend, so the pin update
                            // below then applies to the existing entry.
                            manager.addFriendById(uid);
                            if (statusInfo.isCare()) {
                                manager.pinFriend(uid);
                            } else {
                                manager.unpinFriend(uid);
                            }
                        } else {
                            // removeFriend also saves the list to the store.
                            manager.removeFriend(uid);
                        }
                    } else {
                        // A success code that comes without "data" is reported as a failure.
                        statusInfo.setResult(0);
                    }
                } else if (r == 0) {
                    String msg = json.optString("errorMsg");
                    statusInfo.setMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onPostExecute(statusInfo);
        }
    }
}
