package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;

/** A long press on the avatar offers to save it. */
class AvatarLongClickListener implements View.OnLongClickListener {
    final UserAvatarViewerActivity activity;
    final Bitmap bitmap;

    AvatarLongClickListener(UserAvatarViewerActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showSaveDialog(bitmap);
        return true;
    }
}
