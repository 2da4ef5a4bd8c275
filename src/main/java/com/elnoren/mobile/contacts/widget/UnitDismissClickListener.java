/*
 * Click handler for the viewClick view in SortPopupMenu's layout. It only dismisses the popup,
 * leaving the selection and the listener untouched.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.PopupWindow;

class UnitDismissClickListener implements View.OnClickListener {
    final SortPopupMenu menu;
    final PopupWindow popupWindow;

    UnitDismissClickListener(SortPopupMenu sortPopupMenu, PopupWindow popupWindow) {
        this.menu = sortPopupMenu;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        this.popupWindow.dismiss();
    }
}
