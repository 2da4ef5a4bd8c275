package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The "删除" button of an image's menu: removes the image at position and redraws the grid.
 */
class ImageDeleteClickListener implements View.OnClickListener {
    final CreateNoticeActivity activity;
    final PopupWindow popup;
    final int position;

    ImageDeleteClickListener(CreateNoticeActivity activity, PopupWindow popup, int position) {
        this.activity = activity;
        this.popup = popup;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        activity.imageItems.remove(position);
        CreateNoticeActivity.imageCount--;
        activity.imageGridView.refresh();
        activity.updateSendButton();
    }
}
