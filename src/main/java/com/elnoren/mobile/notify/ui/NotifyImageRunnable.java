package com.elnoren.mobile.notify.ui;

/**
 * Redraws the image grid after an image was added.
 */
class NotifyImageRunnable implements Runnable {
    final CreateNoticeActivity activity;

    NotifyImageRunnable(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.imageGridView.refresh();
    }
}
