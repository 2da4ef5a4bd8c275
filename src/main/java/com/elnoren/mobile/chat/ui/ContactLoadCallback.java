package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactInfoCallback;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;

import java.util.List;

/**
 * Receives looked-up contacts. In a chat they are saved and each is handed to the callback (which
 * hears onLoadFailed when nothing came back); on the join-by-QR screen they are cached and the
 * group's member avatars are drawn again.
 */
class ContactLoadCallback extends TaskCallback {

    final ChattingActivity activity;
    final ContactInfoCallback callback;
    final JoinGroupByQrFragment fragment;

    ContactLoadCallback(ChattingActivity activity, ContactInfoCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.fragment = null;
    }

    ContactLoadCallback(JoinGroupByQrFragment fragment) {
        this.activity = null;
        this.callback = null;
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        List<ContactPersonInfo> contacts = null;
        if (result instanceof TMsgList && ((TMsgList) result).getResult() == 1) {
            contacts = ((TMsgList<ContactPersonInfo>) result).getMsg();
        }
        if (fragment != null) {
            if (contacts != null && !contacts.isEmpty() && fragment.getActivity() != null) {
                fragment.cacheContacts(contacts);
                if (fragment.group != null) {
                    fragment.showGroupInfo();
                }
            }
            return;
        }
        if (contacts == null || contacts.isEmpty()) {
            if (callback != null) {
                callback.onLoadFailed();
            }
            return;
        }
        activity.contactManager.save(contacts);
        if (callback != null) {
            for (ContactPersonInfo contact : contacts) {
                callback.onPersonInfo(contact);
            }
        }
    }
}
