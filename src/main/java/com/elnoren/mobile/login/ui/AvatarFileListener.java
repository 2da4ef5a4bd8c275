/*
 * Handles the image loader's check of the cropped avatar file for the profile screen. A load that
 * completes while the file still exists starts the upload through the fragment. A failed load, or
 * a file that is missing on completion, shows the network-error upload message.
 */
package com.elnoren.mobile.login.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.elnoren.mobile.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * The cropped avatar could be read: upload it; unreadable, report the failure.
 */
class AvatarFileListener implements ImageLoadingListener {

    final UserDetailFragment fragment;
    final File file;
    final String path;

    AvatarFileListener(UserDetailFragment fragment, File file, String path) {
        this.fragment = fragment;
        this.file = file;
        this.path = path;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The failure reason is ignored, so every failure shows the same network-error text.
        fragment.showUploadMessage(fragment.getString(R.string.upload_photo_faild_with_net_error));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only the file's existence decides whether to upload; the decoded bitmap is not used.
        if (file.exists()) {
            fragment.uploadAvatarAsync(path);
        } else {
            // Goes through the failure path with a null reason, so the user sees the same message
            // as for a failed load.
            onLoadingFailed(imageUri, view, null);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
