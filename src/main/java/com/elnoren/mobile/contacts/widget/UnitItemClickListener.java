/*
 * Item-click handler for SortPopupMenu that reports a newly chosen sort index and closes the
 * popup.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class UnitItemClickListener implements AdapterView.OnItemClickListener {
    final SortPopupMenu menu;
    final PopupWindow popupWindow;

    UnitItemClickListener(SortPopupMenu sortPopupMenu, PopupWindow popupWindow) {
        this.menu = sortPopupMenu;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row already selected does nothing, so the popup stays open. Tapping a
        // different row closes it even when no listener is set.
        if (this.menu.selectedIndex != position) {
            if (this.menu.listener != null) {
                this.menu.listener.onUnitSelected(position);
            }
            this.popupWindow.dismiss();
        }
    }
}
