/*
 * Callback that turns a server response about phone contacts into conversation entries. For each
 * returned contact with status 1, it looks for the first pending phone contact with the same
 * non-empty phone number. It removes that contact from the pending list and builds a system-person
 * conversation whose content names the phone contact. The merged list, which may be empty, goes to
 * the callback whenever one is given.
 */
package com.elnoren.mobile.chat.conversation;

import android.text.SpannableString;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class ContactMergeTask extends TaskCallbackAdapter {

    private final ConversationListLoader owner;
    private final List pendingContacts;
    private final TaskCallback callback;

    ContactMergeTask(ConversationListLoader owner, List pendingContacts, TaskCallback callback) {
        this.owner = owner;
        this.pendingContacts = pendingContacts;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        TMsgList tMsgList = (TMsgList) result;
        List<ContactPersonInfo> contactList = tMsgList.getMsg();
        List<ConversationInfo> merged = new ArrayList<ConversationInfo>();
        // Contacts are merged only when the result code is 1 and the list is present; otherwise an
        // empty list is delivered.
        if (tMsgList.getResult() == 1 && contactList != null) {
            for (ContactPersonInfo contact : contactList) {
                if (contact.getStatus() == 1) {
                    // Match the registered user to a pending phone contact by number
                    for (int i = 0; i < pendingContacts.size(); i++) {
                        ContactPersonInfo temp = (ContactPersonInfo) pendingContacts.get(i);
                        String phone = temp.getPhone();
                        if (!TextUtils.isEmpty(phone) && StringUtils.isEqual(temp.getPhone(), contact.getPhone())) {
                            // Removing the match from the shared list pairs each phone contact
                            // with at most one registered user. The break that follows stops the
                            // loop before any shifted index is read.
                            pendingContacts.remove(i);
                            ConversationInfo convInfo = owner.toConversationInfo(contact);
                            convInfo.setType(ConversationInfo.TYPE_SYS_PERSON);
                            // The content is a fixed label followed by the phone contact's local
                            // name, not the name returned by the server.
                            convInfo.setContent(new SpannableString("手机联系人：" + temp.getName()));
                            merged.add(convInfo);
                            break;
                        }
                    }
                }
            }
        }
        if (callback != null) {
            callback.onPostExecute(merged);
        }
    }
}
