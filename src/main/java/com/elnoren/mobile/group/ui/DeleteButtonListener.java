/*
 * Handles the delete button of an image popup in CreateTopicActivity: the popup always closes, and
 * the image at the held position is removed only if that position is still in range.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

/** Removes the image at the position from the topic editor and closes the popup. */
class DeleteButtonListener implements View.OnClickListener {
    final CreateTopicActivity activity;
    final PopupWindow popupWindow;
    final int position;

    DeleteButtonListener(CreateTopicActivity activity, PopupWindow popupWindow, int position) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the range check, so it closes even when the stored index
        // is out of date.
        popupWindow.dismiss();
        // Guards against a position past the end; for example, index 3 with only 3 images left (0
        // to 2) would throw.
        if (position < activity.selectedImages.size()) {
            activity.selectedImages.remove(position);
            // The static imageCount is kept equal to the list size, and then the grid and the send
            // button are refreshed.
            CreateTopicActivity.imageCount = activity.selectedImages.size();
            activity.imageGrid.refresh();
            activity.updateSendButton();
        }
    }
}
