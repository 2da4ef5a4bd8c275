/*
 * When its popup closes, resets the title view to show only the down-arrow drawable on its right,
 * clearing any left, top or bottom drawable.
 */
package com.elnoren.mobile.note.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.R;

class DropdownDismissListener implements PopupWindow.OnDismissListener {
    final CreateNoteFragment host;

    DropdownDismissListener(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void onDismiss() {
        host.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
    }
}
