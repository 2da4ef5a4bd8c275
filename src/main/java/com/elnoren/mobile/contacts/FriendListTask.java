/*
 * Callback for the friend-list download started in FriendListManager.fetchFriends. On any non-null
 * reply it empties the shared friendList. It refills and saves the list only when the result code
 * is 1 and the reply carries a list. The caller's listener then receives the raw result, and a
 * FriendInfoEvent is posted even when the reply is null.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.bean.TFriendDataList;
import com.elnoren.mobile.contacts.event.FriendInfoEvent;
import com.fanzhou.task.BaseTask;
import com.fanzhou.task.TaskListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

class FriendListTask extends BaseTask {
    final TaskListener listener;
    final FriendListManager manager;

    FriendListTask(FriendListManager _friendListManager, TaskListener _taskListener) {
        super();
        this.manager = _friendListManager;
        this.listener = _taskListener;
    }

    @Override
    public void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            if (FriendListManager.friendList == null) {
                FriendListManager.friendList = new ArrayList<ContactPersonInfo>();
            }
            // A reply with a code other than 1 still leaves the in-memory list empty, though
            // nothing is saved.
            FriendListManager.friendList.clear();
            TFriendDataList dl = (TFriendDataList) result;
            if (dl.getResult() == 1 && dl.getData().getList() != null) {
                FriendListManager.friendList.addAll(dl.getData().getList());
                manager.saveFriendsToCache();
            }
        }
        if (listener != null) {
            listener.onPostExecute(result);
        }
        EventBus.getDefault().post(new FriendInfoEvent());
    }

}
