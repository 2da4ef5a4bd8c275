/*
 * Closes the given confirm dialog when a button that uses this listener is pressed.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    final ConversationGroupDetailActivity activity;
    final ConfirmDialog dialog;

    DismissDialogListener(ConversationGroupDetailActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The which argument is not checked, so every button wired to this listener only dismisses the
     * dialog, whatever its position.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
