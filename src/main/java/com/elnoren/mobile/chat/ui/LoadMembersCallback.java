/*
 * Receives a member-list response. When its result is 1 and the list is non-empty, it calls
 * setCata(8) on every contact and hands the list to the activity.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;

import java.util.List;

class LoadMembersCallback extends TaskCallback {
    final ConversationGroupDetailActivity activity;

    LoadMembersCallback(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object o) {
        List<ContactPersonInfo> contactPersonInfoList = null;
        TMsgList tMsgList = (TMsgList) o;
        // A null response, a result other than 1, or a null or empty list leaves the activity
        // untouched.
        if (o != null && tMsgList != null && tMsgList.getResult() == 1) {
            contactPersonInfoList = tMsgList.getMsg();
            if (contactPersonInfoList != null && !contactPersonInfoList.isEmpty()) {
                for (ContactPersonInfo contactPersonInfo : contactPersonInfoList) {
                    // Every contact is tagged before updateContacts receives the list.
                    contactPersonInfo.setCata(8);
                }
                activity.updateContacts(contactPersonInfoList);
            }
        }
    }
}
