/*
 * Acts as an image-loader callback that acts only on a completed load. It writes the bitmap as a
 * JPEG with quality 90 to cachePath, creating the parent folders first. It then tells the reader's
 * list adapter to redraw so rows can pick up the stored cover. The start, failure and cancel
 * callbacks do nothing.
 */
package com.elnoren.mobile.rss.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps a loaded cover at cachePath for offline reading, then redraws the reader's list.
 */
class CoverSaveListener implements ImageLoadingListener {
    final RssChannelContentActivity activity;
    final String cachePath;

    CoverSaveListener(RssChannelContentActivity activity, String cachePath) {
        this.activity = activity;
        this.cachePath = cachePath;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }
        File file = new File(cachePath);
        // The file's folders may not exist yet, and opening the stream would fail without them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            loadedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // A partly written file is removed, and the early return skips the redraw.
            file.delete();
            return;
        }
        // The list is redrawn only after the file has been written in full.
        activity.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
