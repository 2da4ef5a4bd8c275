package com.elnoren.mobile.note.widget;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NoteBodyView owner;

    PopupDismissListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // -1 is opaque white. It undoes the grey highlight set in showCopyPopup.
        owner.title.setBackgroundColor(-1);
        owner.contentView.setBackgroundColor(-1);
    }
}
