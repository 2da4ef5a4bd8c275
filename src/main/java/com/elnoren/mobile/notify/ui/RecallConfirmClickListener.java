/*
 * Handles the recall confirmation: it reaches the fragment through the NoticeActionListener it was
 * built with and deletes the notice, whichever button index it is given.
 */
package com.elnoren.mobile.notify.ui;

import android.content.DialogInterface;

class RecallConfirmClickListener implements DialogInterface.OnClickListener {

    final NoticeActionListener owner;

    RecallConfirmClickListener(NoticeActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.deleteNotice();
    }
}
