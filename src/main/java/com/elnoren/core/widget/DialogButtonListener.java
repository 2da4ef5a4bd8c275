/*
 * Carries one button's dialog, caller listener and which code (BUTTON_POSITIVE or BUTTON_NEGATIVE,
 * from ConfirmDialog.bind) into a click. The listener runs while the dialog is still showing, and
 * dismissal follows. A listener implementing both interfaces gets only the DialogInterface call,
 * and null or any other object just closes the dialog.
 */
package com.elnoren.core.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog button tap: runs the caller's listener (a DialogInterface.OnClickListener or a
 * View.OnClickListener), then closes the dialog.
 */
final class DialogButtonListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Object listener;
    private final int which;

    DialogButtonListener(Dialog dialog, Object listener, int which) {
        this.dialog = dialog;
        this.listener = listener;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        if (listener instanceof DialogInterface.OnClickListener) {
            ((DialogInterface.OnClickListener) listener).onClick(dialog, which);
        } else if (listener instanceof View.OnClickListener) {
            ((View.OnClickListener) listener).onClick(v);
        }
        dialog.dismiss();
    }
}
