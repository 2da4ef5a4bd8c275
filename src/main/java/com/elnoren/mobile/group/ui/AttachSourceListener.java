/*
 * Handles the attach menu's camera and album choices by starting the capture or pick on the
 * activity and then closing the attach panel with a delay; cancel does nothing.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.widget.AttachMenu;

class AttachSourceListener implements AttachMenu.AttachMenuCallback {
    final ForwardToGroupEditorActivity activity;

    AttachSourceListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTakePicture() {
        activity.captureImage();
        activity.dismissAttachPanelDelayed();
    }

    @Override
    public void onPickPicture() {
        activity.pickAlbumImages();
        activity.dismissAttachPanelDelayed();
    }

    @Override
    public void onCancel() {

    }
}
