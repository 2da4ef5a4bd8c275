/*
 * Confirms a member removal: pressing a dialog button wired to this listener calls the activity's
 * removeMember with the member chosen when the dialog was built.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class RemoveMemberDialogListener implements android.content.DialogInterface.OnClickListener {
    final ConversationGroupDetailActivity activity;
    final ContactPersonInfo member;

    RemoveMemberDialogListener(ConversationGroupDetailActivity activity, ContactPersonInfo member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The button index is not checked, so any button using this listener acts as a confirm.
        activity.removeMember(member);
    }
}
