/*
 * Positive-button handler for the multi-forward confirmation dialog. It dismisses the dialog and
 * forwards to the fragment's selectedItems, reading that list at click time rather than when the
 * dialog was built.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class ForwardConfirmListener implements DialogInterface.OnClickListener {

    final SelectChatFragment fragment;
    final ConfirmDialog confirmDialog;

    ForwardConfirmListener(SelectChatFragment fragment, ConfirmDialog confirmDialog) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        confirmDialog.dismiss();
        fragment.forwardConversations(fragment.selectedItems);
    }
}
