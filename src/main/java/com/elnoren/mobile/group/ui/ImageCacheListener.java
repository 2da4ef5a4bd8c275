package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadListener;
import com.fanzhou.util.AvatarLoader;

/** Keeps an icon loaded from the network in its cache file, so that it loads from there next time. */
class ImageCacheListener extends ImageLoadListener {
    final CommentValidateAdapter adapter;
    final boolean isCache;
    final String cacheKey;

    ImageCacheListener(CommentValidateAdapter adapter, boolean isCache, String cacheKey) {
        this.adapter = adapter;
        this.isCache = isCache;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && !isCache && cacheKey != null) {
            AvatarLoader.saveBitmap(loadedImage, cacheKey);
        }
    }
}
