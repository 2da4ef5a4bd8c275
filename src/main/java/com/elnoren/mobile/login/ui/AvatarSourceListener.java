package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

/**
 * Avatar source chosen on a profile page: 0 takes a photo, 1 picks one from the gallery.
 */
class AvatarSourceListener implements DialogInterface.OnClickListener {

    final BaseProfileFragment fragment;

    AvatarSourceListener(BaseProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            fragment.takePhoto();
        } else {
            fragment.pickImage();
        }
    }
}
