package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

/** Removes the image at the position from the forward editor and closes the popup. */
class DeleteClickListener implements View.OnClickListener {
    final ForwardToGroupEditorActivity activity;
    final PopupWindow popupWindow;
    final int position;

    DeleteClickListener(ForwardToGroupEditorActivity activity, PopupWindow popupWindow, int position) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if (position >= 0 && position < activity.images.size()) {
            activity.images.remove(position);
            activity.imageGridView.refresh();
        }
    }
}
