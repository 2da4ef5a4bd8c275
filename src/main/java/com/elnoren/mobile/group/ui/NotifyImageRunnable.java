package com.elnoren.mobile.group.ui;

/** Shows the images just added and lets the send button follow. */
class NotifyImageRunnable implements Runnable {
    final CreateTopicActivity activity;

    NotifyImageRunnable(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CreateTopicActivity.imageCount = activity.selectedImages == null ? 0 : activity.selectedImages.size();
        activity.imageGrid.refresh();
        activity.updateSendButton();
    }
}
