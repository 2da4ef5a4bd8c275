/*
 * Item-click handler for ContactPopupMenu's list. It calls onSort, onOneKeyGroupChat or
 * onOneKeyGroup for rows 0, 1 and 2, then dismisses the popup.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class SortMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ContactPopupMenu menu;
    final PopupWindow popupWindow;

    SortMenuItemClickListener(ContactPopupMenu contactPopupMenu, PopupWindow popupWindow) {
        this.menu = contactPopupMenu;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions follow ContactPopupMenu's option arrays. In sort-only mode the list has one
        // row, so only the first branch can run. Without a listener, the popup stays open.
        if (this.menu.listener != null) {
            if (position == 0) {
                this.menu.listener.onSort();
                this.popupWindow.dismiss();
            } else if (position == 1) {
                this.menu.listener.onOneKeyGroupChat();
                this.popupWindow.dismiss();
            } else if (position == 2) {
                this.menu.listener.onOneKeyGroup();
                this.popupWindow.dismiss();
            }
        }
    }
}
