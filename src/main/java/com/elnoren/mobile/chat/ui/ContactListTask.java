/*
 * Receives the contact list result and appends it to the conversation list fragment. The update is
 * skipped when the host activity is finishing or no result came back.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.AvatarLoader;

import java.util.Iterator;
import java.util.List;

class ContactListTask extends TaskCallback {
    final ConversationListFragment fragment;

    ContactListTask(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!AvatarLoader.isFinishing(fragment.activity) && result != null) {
            TMsgList msgList = (TMsgList) result;
            // Only a result code of 1 is handled. Any other code, and a null or empty list, leaves
            // the fragment unchanged.
            if (msgList.getResult() == 1) {
                List<ContactPersonInfo> msg = msgList.getMsg();
                if (msg != null && !msg.isEmpty()) {
                    Iterator cpiIt = msg.iterator();
                    while (cpiIt.hasNext()) {
                        ContactPersonInfo cpi = (ContactPersonInfo) cpiIt.next();
                        // Every contact is stamped with cata 8 before the list is handed to the
                        // fragment.
                        cpi.setCata(8);
                    }
                    fragment.appendContacts(msg);
                }
            }
        }
    }
}
