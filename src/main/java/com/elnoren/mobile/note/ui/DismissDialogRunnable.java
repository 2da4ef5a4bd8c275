/*
 * Closes the fragment's choose-menu popup when run and does nothing if the popup is absent or
 * already hidden, so it is harmless to run twice.
 */
package com.elnoren.mobile.note.ui;

class DismissDialogRunnable implements Runnable {
    final CreateNoteFragment host;

    DismissDialogRunnable(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void run() {
        if((host.chooseMenuPopup != null) && host.chooseMenuPopup.isShowing()) {
            host.chooseMenuPopup.dismiss();
        }
    }
}
