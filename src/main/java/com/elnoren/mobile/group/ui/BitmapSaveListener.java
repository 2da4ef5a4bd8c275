/*
 * Handles the end of an image load by both showing and caching the result. A non-null bitmap is
 * set on the view only while the view's tag still matches the requested url, and is then written
 * to savePath through AvatarLoader.saveBitmap. A null bitmap does nothing.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fanzhou.image.loader.ImageLoadListener;
import com.fanzhou.util.AvatarLoader;

class BitmapSaveListener extends ImageLoadListener {
    final GroupMemberView groupMemberView;
    final String url;
    final ImageView imageView;
    final String savePath;

    BitmapSaveListener(GroupMemberView groupMemberView, String url, ImageView imageView, String savePath) {
        this.groupMemberView = groupMemberView;
        this.url = url;
        this.imageView = imageView;
        this.savePath = savePath;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            String tag = url + "";
            if (tag.equals(imageView.getTag())) {
                imageView.setImageBitmap(loadedImage);
            }
            // The save runs whether or not the view still shows this url, so the image is cached
            // even when the view has been recycled.
            AvatarLoader.saveBitmap(loadedImage, savePath);
        }
    }
}
