/*
 * Callback that finishes a contact refresh for a set of ids. It removes those ids from the
 * loader's shared pending set. On a result code of 1 with a non-empty list, it sets each returned
 * contact's cata to 8 and passes the list to the loader's syncContacts.
 */
package com.elnoren.mobile.chat.conversation;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.AvatarLoader;

import java.util.List;
import java.util.Set;

class ChatRefreshTask extends TaskCallbackAdapter {

    private final ConversationListLoader owner;
    private final Set chatIds;

    ChatRefreshTask(ConversationListLoader owner, Set chatIds) {
        this.owner = owner;
        this.chatIds = chatIds;
    }

    @Override
    public void onPostExecute(Object result) {
        // Returns before any work when the loader's context is invalid, which also leaves the ids
        // in the pending set.
        if (AvatarLoader.isContextInvalid(owner.context)) {
            return;
        }
        // Locks the pending set, which belongs to the loader, while removing this batch's ids.
        synchronized (owner.pendingUserIds) {
            for (Object id : chatIds) {
                owner.pendingUserIds.remove(id);
            }
        }
        if (result != null) {
            TMsgList tMsgList = (TMsgList) result;
            if (tMsgList.getResult() == 1) {
                List<ContactPersonInfo> msgList = tMsgList.getMsg();
                if (msgList != null && !msgList.isEmpty()) {
                    for (ContactPersonInfo contact : msgList) {
                        contact.setCata(8);
                    }
                    owner.syncContacts(msgList);
                }
            }
        }
    }
}
