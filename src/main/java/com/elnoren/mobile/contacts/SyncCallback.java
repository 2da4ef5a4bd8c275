/*
 * Callback for ContactLoader.syncPersons. A successful result runs syncMissingPersons again to
 * replace placeholders with stored records; any other result does nothing.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseTask;
import com.fanzhou.to.TMsgList;

class SyncCallback extends BaseTask {
    final FriendListManager manager;

    SyncCallback(FriendListManager _friendListManager) {
        super();
        this.manager = _friendListManager;
    }

    @Override
    public void onPostExecute(Object result) {
        TMsgList msgList = (TMsgList) result;
        if (msgList.getResult() == 1) {
            manager.syncMissingPersons();
        }
    }
}
