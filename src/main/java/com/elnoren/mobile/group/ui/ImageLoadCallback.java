package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadListener;
import com.fanzhou.util.AvatarLoader;

/**
 * An avatar downloaded for the avatar viewer: shown, kept at its cache path and made savable by a
 * long press. Subclasses that show avatars elsewhere override onComplete.
 */
public class ImageLoadCallback extends ImageLoadListener {
    final UserAvatarViewerActivity viewer;
    final String cachePath;

    protected ImageLoadCallback() {
        this(null, null);
    }

    ImageLoadCallback(UserAvatarViewerActivity viewer, String cachePath) {
        this.viewer = viewer;
        this.cachePath = cachePath;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (viewer == null || loadedImage == null || viewer.isFinishing()) {
            return;
        }
        viewer.photoView.setImageBitmap(loadedImage);
        if (cachePath != null) {
            AvatarLoader.saveBitmap(loadedImage, cachePath);
        }
        viewer.bindSaveOnLongClick(loadedImage);
    }
}
