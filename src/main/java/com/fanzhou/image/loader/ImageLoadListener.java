package com.fanzhou.image.loader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Told how a load goes, in short names. A failure not handled otherwise is reported as a
 * completion without a bitmap, which the subclasses treat as "no image" (and fall back).
 */
public abstract class ImageLoadListener extends ImageLoadingListener {

    public void onStarted(String imageUri, View view) {
    }

    public abstract void onComplete(String imageUri, View view, Bitmap loadedImage);

    public void onFailed(String imageUri, View view, LoadingException failReason) {
        onComplete(imageUri, view, null);
    }

    public void onCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        onStarted(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onComplete(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onFailed(imageUri, view, new LoadingException(failReason));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        onCancelled(imageUri, view);
    }
}
