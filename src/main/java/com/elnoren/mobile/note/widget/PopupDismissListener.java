/*
 * Runs when the copy popup closes and sets the title and content backgrounds to white, so the
 * content no longer looks selected.
 */
package com.elnoren.mobile.note.widget;

import android.graphics.Color;
import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NoteBodyView owner;

    PopupDismissListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // Opaque white undoes the grey highlight set in showCopyPopup.
        owner.title.setBackgroundColor(Color.WHITE);
        owner.contentView.setBackgroundColor(Color.WHITE);
    }
}
