package com.fanzhou.image.loader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Told how a load goes. A failure comes as {@link #onLoadingFailed(String, View, String)} with the
 * failure's kind ("IO_ERROR", "DECODING_ERROR", ...), or in the universal-image-loader's form.
 */
public abstract class ImageLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingFailed(imageUri, view, failReason == null ? FailReason.FailType.UNKNOWN.name()
                : failReason.getType().name());
    }

    public void onLoadingFailed(String imageUri, View view, String failReason) {
    }

    @Override
    public abstract void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
