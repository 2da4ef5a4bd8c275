/*
 * Completion callback for the user lookup that queryContactsByUid starts. It acts only when the
 * result is non-null, its result code is 1 and its list is non-empty. Each returned contact is
 * then tagged with cata 8 and the list is handed to saveContacts, which stores it and reloads the
 * conversations. Every other outcome is dropped silently.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;

import java.util.List;

class ContactSearchTask extends TaskCallback {

    final SelectChatFragment fragment;

    ContactSearchTask(SelectChatFragment selectPersonActivity) {
        super();
        this.fragment = selectPersonActivity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            TMsgList<ContactPersonInfo> tMsgList = (TMsgList<ContactPersonInfo>) result;
            if (tMsgList.getResult() == 1) {
                List<ContactPersonInfo> contactPersonInfos = tMsgList.getMsg();
                if (contactPersonInfos != null && !contactPersonInfos.isEmpty()) {
                    for (ContactPersonInfo contactPersonInfo : contactPersonInfos) {
                        contactPersonInfo.setCata(8);
                    }
                    fragment.saveContacts(contactPersonInfos);
                }
            }
        }
    }
}
