/*
 * Handles the Delete button in the image long-press popup: it closes the popup, removes the image
 * at the position captured when the popup opened, and redraws the image grid.
 */
package com.elnoren.mobile.forward;

import android.view.View;
import android.widget.PopupWindow;

final class DeleteImageClickListener implements View.OnClickListener {

    final ForwardEditorActivity activity;
    final PopupWindow popupWindow;
    final int position;

    DeleteImageClickListener(ForwardEditorActivity activity,
                             PopupWindow popupWindow, int position) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        activity.images.remove(position);
        activity.refreshImageViews();

    }
}
