/*
 * Serves as the negative button of a topic delete confirmation: a tap only dismisses the held
 * ConfirmDialog, so no delete request is made and the topic stays.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/** Keeps the topic: closes the confirm dialog. */
class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    final TopicBodyFragment.BodyListener listener;
    final ConfirmDialog dialog;

    CancelDeleteClickListener(TopicBodyFragment.BodyListener listener, ConfirmDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
    }
}
