/*
 * Dismisses the image preview popup that ShowPopupRunnable shows.
 */
package com.elnoren.mobile.note.ui;

class DismissPopupRunnable implements Runnable {
    final CreateNoteFragment owner;

    DismissPopupRunnable(CreateNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.imagePreviewPopup.dismiss();
    }
}
