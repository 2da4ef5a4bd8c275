package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.widget.AttachMenu;

/** Adds an image to the topic: from the camera or the album. */
class AttachMenuItemListener implements AttachMenu.AttachMenuCallback {
    final CreateTopicActivity activity;

    AttachMenuItemListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTakePicture() {
        activity.takePhoto();
    }

    @Override
    public void onPickPicture() {
        activity.openAlbum();
    }

    @Override
    public void onCancel() {
    }
}
