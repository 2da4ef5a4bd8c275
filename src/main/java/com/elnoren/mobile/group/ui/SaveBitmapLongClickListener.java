/*
 * Long-press handler that offers the avatar bitmap it was bound with for saving.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;

class SaveBitmapLongClickListener implements View.OnLongClickListener {

    final UserAvatarViewerActivity viewer;
    final Bitmap bitmap;

    SaveBitmapLongClickListener(UserAvatarViewerActivity pViewer,
                                Bitmap pBitmap) {
        viewer = pViewer;
        bitmap = pBitmap;
    }

    @Override
    public boolean onLongClick(View v) {
        // A null or recycled bitmap cannot be saved, so false is returned and the long press is
        // left unconsumed.
        if (bitmap != null && !bitmap.isRecycled()) {
            viewer.showSaveDialog(bitmap);
            return true;
        }
        return false;
    }
}
