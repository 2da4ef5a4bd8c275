/*
 * Handles the popup's copy button. It dismisses the window if it is still showing, which fires the
 * popup's dismiss listener, and then copies the note text to the clipboard.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.PopupWindow;

final class CopyClickListener implements View.OnClickListener {

    final NoteBodyView owner;
    final PopupWindow window;

    CopyClickListener(NoteBodyView owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        if (window!= null && window.isShowing()) {
            window.dismiss();
        }
        owner.copyContent();
    }

}
