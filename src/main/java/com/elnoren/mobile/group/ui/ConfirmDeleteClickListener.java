/*
 * Serves as the positive button of the delete confirmation: it closes the dialog first, then asks
 * the fragment returned by BodyListener to run deleteTopic.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

/** Deletes the topic shown. */
class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final TopicBodyFragment.BodyListener listener;

    ConfirmDeleteClickListener(TopicBodyFragment.BodyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.fragment().deleteTopic();
    }
}
