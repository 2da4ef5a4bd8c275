package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactInfoCallback;
import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * Takes fresh profiles: in a group chat the rows redraw with the members' names and avatars; in
 * a one-to-one chat the title follows the partner's profile and the details button shows.
 */
class ContactsLoadCallback implements ContactInfoCallback {

    final ChattingActivity activity;

    ContactsLoadCallback(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPersonInfo(ContactPersonInfo personInfo) {
        if (activity.isFinishing() || personInfo == null) {
            return;
        }
        if (activity.isGroupChat) {
            if (activity.chatAdapter != null) {
                activity.chatAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (!personInfo.getUid().equals(activity.chatId)) {
            return;
        }
        activity.contactInfo = personInfo;
        activity.updateTitle();
        activity.rightButton.setVisibility(View.VISIBLE);
        if (activity.chatAdapter != null) {
            activity.chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed() {
        activity.onResult(activity.chatAdapter != null && activity.chatAdapter.isEmpty());
    }
}
