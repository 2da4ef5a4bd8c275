/*
 * Forwards the popup window's dismiss to the listener on UnitSwitchPopup, if any. The field is
 * read at dismiss time, so a listener set after construction is still called.
 */
package com.elnoren.mobile.resource.home;

import android.widget.PopupWindow;

class UnitPopupDismissListener implements PopupWindow.OnDismissListener {
    final UnitSwitchPopup popup;

    UnitPopupDismissListener(UnitSwitchPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        if (popup.onDismissListener != null) {
            popup.onDismissListener.onDismiss();
        }
    }
}
