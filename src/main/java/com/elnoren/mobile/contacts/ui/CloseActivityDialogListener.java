/*
 * Dialog click handler that finishes the given FriendGroupEditActivity, whichever button was
 * pressed and whatever dialog sent the click.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class CloseActivityDialogListener implements DialogInterface.OnClickListener {
    final FriendGroupEditActivity activity;

    CloseActivityDialogListener(FriendGroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
