/*
 * Hands the photo path from the recent-image popup to the activity's image sending.
 */
package com.elnoren.mobile.chat.ui;

/**
 * Sends the recent photo the popup offered.
 */
class ToolbarItemListener implements ToolbarPopup.OnItemClickListener {

    final ChattingActivity activity;

    ToolbarItemListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(String imagePath) {
        activity.sendImagePath(imagePath);
    }
}
