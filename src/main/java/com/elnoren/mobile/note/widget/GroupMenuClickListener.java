/*
 * Closes the popup on any item, then maps the position to the menu listener: 0 calls onMyTopics, 1
 * calls onGroupMarket, and every other position calls onCreateFolder.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * An item of NotePopupMenu2 closes the popup and tells the menu's listener.
 */
class GroupMenuClickListener implements AdapterView.OnItemClickListener {
    final NotePopupMenu2 menu;
    final PopupWindow popup;

    GroupMenuClickListener(NotePopupMenu2 menu, PopupWindow popup) {
        this.menu = menu;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed first, so the popup closes even when no listener is set.
        popup.dismiss();
        if (menu.listener == null) {
            return;
        }
        if (position == 0) {
            menu.listener.onMyTopics();
        } else if (position == 1) {
            menu.listener.onGroupMarket();
        } else {
            // Any position from 2 upward ends up here.
            menu.listener.onCreateFolder();
        }
    }
}
