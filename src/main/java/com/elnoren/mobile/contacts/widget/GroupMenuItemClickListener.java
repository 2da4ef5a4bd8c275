/*
 * Item-click handler for GroupPopupMenu's list. It maps row 0 to onCreateGroup and row 1 to
 * onAddPerson on the menu's listener, then dismisses the popup.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class GroupMenuItemClickListener implements AdapterView.OnItemClickListener {
    final GroupPopupMenu menu;
    final PopupWindow popupWindow;

    GroupMenuItemClickListener(GroupPopupMenu groupPopupMenu, PopupWindow popupWindow) {
        this.menu = groupPopupMenu;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Without a listener, a tap does nothing and the popup stays open; positions other than 0
        // and 1 are ignored.
        if (this.menu.listener != null) {
            if (position == 0) {
                this.menu.listener.onCreateGroup();
                this.popupWindow.dismiss();
            } else if (position == 1) {
                this.menu.listener.onAddPerson();
                this.popupWindow.dismiss();
            }
        }
    }
}
