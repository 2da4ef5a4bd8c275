/*
 * Deletes one image from the homework image grid, closing the popup first and then refreshing the
 * grid and send state.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.PopupWindow;

class RemoveImageClickListener implements View.OnClickListener {
    final CreateHomeWorkActivity activity;
    final PopupWindow popup;
    final int position;

    RemoveImageClickListener(CreateHomeWorkActivity activity, PopupWindow popup, int position) {
        this.activity = activity;
        this.popup = popup;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // Removes by the index captured at construction, and the static counter drops by one to
        // match the list.
        activity.selectedImages.remove(position);
        CreateHomeWorkActivity.selectedImageCount--;
        activity.imageGridView.refresh();
        activity.updateSendState();
    }
}
