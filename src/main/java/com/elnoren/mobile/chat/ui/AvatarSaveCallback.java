/*
 * Handles an avatar fetched by URL: it draws the bitmap if the view still carries that URL as its
 * tag, and writes the bitmap to the local path either way.
 */
package com.elnoren.mobile.chat.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fanzhou.image.loader.SimpleImageLoadListener;
import com.fanzhou.util.AvatarLoader;

class AvatarSaveCallback extends SimpleImageLoadListener {
    final GroupMemberAdapter adapter;
    /**
     * loadAvatar passes the picture URL here, so the tag check below compares URLs.
     */
    final String uid;
    final ImageView imageView;
    final String imagePath;

    AvatarSaveCallback(GroupMemberAdapter adapter, String uid, ImageView imageView, String imagePath) {
        this.adapter = adapter;
        this.uid = uid;
        this.imageView = imageView;
        this.imagePath = imagePath;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap bitmap) {
        if (bitmap != null) {
            String picUrl = "" + uid;
            Object tag = imageView.getTag();
            if (picUrl.equals(tag)) {
                imageView.setImageBitmap(bitmap);
            }
            // The bitmap is saved even when the view was recycled, so a later bind of this member
            // finds the file and loads it locally.
            AvatarLoader.saveBitmap(bitmap, imagePath);
        }
    }
}
