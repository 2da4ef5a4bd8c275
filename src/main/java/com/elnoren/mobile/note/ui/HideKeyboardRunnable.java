/*
 * Hides the soft keyboard for whichever view has focus in the fragment's activity, and does
 * nothing when no view has focus.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class HideKeyboardRunnable implements Runnable {
    final CreateNoteFragment host;

    HideKeyboardRunnable(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void run() {
        View v = host.activity.getCurrentFocus();
        if(v != null) {
            host.hideKeyboard(v);
        }
    }
}
