/*
 * Item-click handler for the list inside PopupMenuBuilder's popup. It maps row position 0 to
 * onAddFriend and row 1 to onFriendDynamic on the builder's listener, then dismisses the popup.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class AddMenuItemClickListener implements AdapterView.OnItemClickListener {
    final PopupMenuBuilder menu;
    final PopupWindow popupWindow;

    AddMenuItemClickListener(PopupMenuBuilder popupMenuBuilder, PopupWindow popupWindow) {
        this.menu = popupMenuBuilder;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The listener is read at click time, so one set after the popup was built still gets
        // clicks. With none set, a tap does nothing and the popup stays open.
        if (this.menu.listener != null) {
            if (position == 0) {
                this.menu.listener.onAddFriend();
                this.popupWindow.dismiss();
            } else if (position == 1) {
                this.menu.listener.onFriendDynamic();
                this.popupWindow.dismiss();
            }
        }
    }
}
