/*
 * Negative-button handler for the multi-forward confirmation dialog that confirmForward builds. It
 * only dismisses that dialog, so the selection is left unchanged.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final SelectChatFragment fragment;
    final ConfirmDialog confirmDialog;

    CancelDialogListener(SelectChatFragment fragment, ConfirmDialog confirmDialog) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        confirmDialog.dismiss();
    }
}
