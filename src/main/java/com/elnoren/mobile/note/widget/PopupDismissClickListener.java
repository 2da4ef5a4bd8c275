/*
 * Closes the notebook popup's window when the backdrop view is clicked, and reports no selection
 * to any listener.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {
    final NoteBookSelectPopup outer;
    final PopupWindow popupWindow;

    PopupDismissClickListener(NoteBookSelectPopup popup, PopupWindow popupWindow) {
        outer = popup;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
