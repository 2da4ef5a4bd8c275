/*
 * Receives the result of a network avatar load. A non-null bitmap is shown in the given ImageView
 * and written to localPath, so a later setData finds the file on disk and loads it locally. A null
 * bitmap leaves the view and the disk untouched.
 */
package com.elnoren.mobile.note.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fanzhou.image.loader.ImageLoadCallback;
import com.fanzhou.util.AvatarLoader;

final class AvatarCacheCallback extends ImageLoadCallback {
    final NoteBodyView owner;
    final ImageView imageView;
    final String localPath;

    AvatarCacheCallback(NoteBodyView owner, ImageView imageView, String localPath) {
        this.owner = owner;
        this.imageView = imageView;
        this.localPath = localPath;
    }

    @Override
    public void onComplete(String uri, View view, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            AvatarLoader.saveBitmap(bitmap, localPath);
        }
    }
}
