/*
 * Opens a user profile when a row of the member list is tapped, passing that contact's uid to the
 * activity.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationGroupDetailActivity activity;

    MemberItemClickListener(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

        ContactPersonInfo contact = (ContactPersonInfo) adapter.getItemAtPosition(position);
        // Rows whose item is null or whose member type is not 0 are ignored, so only those entries
        // lead to a profile.
        if (contact != null && contact.getMemberType() == 0) {//群成员
            activity.openUserProfile(contact.getUid());
        }
    }
}
