/*
 * Handles the loaded cropped avatar in the info editor. The new picture is shown at once, then the
 * upload starts, and the progress text begins at 0%. A failed load reports the network-error
 * message through the fragment.
 */
package com.elnoren.mobile.login.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.elnoren.mobile.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * The cropped avatar of the info editor: shown at once, then uploaded.
 */
class AvatarLoadTask implements ImageLoadingListener {

    final UserInfoEditFragment fragment;
    final File file;
    final String path;

    AvatarLoadTask(UserInfoEditFragment fragment, File file, String path) {
        this.fragment = fragment;
        this.file = file;
        this.path = path;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        fragment.showUploadError(fragment.getString(R.string.upload_photo_faild_with_net_error));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The view is only updated when a bitmap was decoded; the upload is started even when it
        // was not.
        if (loadedImage != null) {
            fragment.avatarView.setImageBitmap(loadedImage);
        }
        // Stops taps on the avatar so that no second pick can start while this upload runs.
        fragment.avatarView.setClickable(false);
        fragment.avatarProgressText.setText("0%");
        fragment.avatarProgressText.setVisibility(View.VISIBLE);
        // Called after the progress text is visible, so the first progress update replaces the
        // visible "0%".
        fragment.uploadAvatarAsync(path);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
