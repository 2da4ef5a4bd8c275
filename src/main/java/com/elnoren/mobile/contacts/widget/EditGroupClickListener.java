/*
 * Click handler for the edit button in the GroupSelectPopup footer. It forwards to onEditRequested
 * when a listener is set, and dismisses the popup in every case.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.PopupWindow;

class EditGroupClickListener implements View.OnClickListener {
    final GroupSelectPopup popup;
    final PopupWindow popupWindow;

    EditGroupClickListener(GroupSelectPopup groupSelectPopup, PopupWindow popupWindow) {
        this.popup = groupSelectPopup;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        if (this.popup.listener != null) {
            this.popup.listener.onEditRequested();
        }
        this.popupWindow.dismiss();
    }
}
