package com.elnoren.mobile.group.ui;

/** Offers the ways to add an image (album or camera). */
class ImageChooserRunnable implements Runnable {
    final CreateTopicActivity activity;

    ImageChooserRunnable(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showImageChooseTip();
    }
}
