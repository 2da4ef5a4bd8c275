/*
 * Positive-button handler for the batch-edit delete dialog; a click runs
 * NoteBatchEditFragment.deleteItems on the current selection.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final NoteBatchEditFragment owner;

    ConfirmDeleteListener(NoteBatchEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.deleteItems();
    }
}
