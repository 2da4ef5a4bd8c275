/*
 * Deletes one chosen image through the popup shown on long-press.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

class RemovePhotoClickListener implements View.OnClickListener {
    final ForwardToGroupEditorActivity activity;
    final PopupWindow window;
    final int position;

    RemovePhotoClickListener(ForwardToGroupEditorActivity activity, PopupWindow window, int position) {
        this.activity = activity;
        this.window = window;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        // Removes the image by index, then lowers the shared count so the attach limit check
        // agrees: with 3 images, position 1 drops the second one, the count goes from 3 to 2, and
        // the grid redraws.
        activity.images.remove(position);
        ForwardToGroupEditorActivity.imageCount--;
        activity.imageGridView.refresh();
    }
}
