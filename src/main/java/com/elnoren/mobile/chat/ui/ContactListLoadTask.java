/*
 * On completion of the lookup, a successful, non-empty TMsgList of contacts is saved through the
 * activity's contact manager, and the member grid then reloads.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;

import java.util.List;

/**
 * Stores the looked-up members' profiles and redraws the member grid with their names and
 * avatars.
 */
class ContactListLoadTask extends TaskCallback {

    final ConversationPersonDetailActivity activity;

    ContactListLoadTask(ConversationPersonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (activity.isFinishing() || !(result instanceof TMsgList)) {
            return;
        }
        TMsgList<ContactPersonInfo> list = (TMsgList<ContactPersonInfo>) result;
        List<ContactPersonInfo> contacts = list.getMsg();
        // A failed or empty lookup changes nothing, so the grid stays as drawn.
        if (list.getResult() == 1 && contacts != null && !contacts.isEmpty()) {
            activity.contactManager.save(contacts);
            activity.loadMembers(false);
        }
    }
}
