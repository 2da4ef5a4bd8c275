/*
 * Takes the image loader's result for a gallery pick in UserDetailFragment. The loaded bitmap is
 * compressed to a JPEG at quality 90 into a new cache file named by the current millisecond time,
 * and that file's absolute path goes to submitAvatar. Load failures show the network-error
 * message, and write errors show the exception text.
 */
package com.elnoren.mobile.login.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.elnoren.mobile.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A picture picked from the gallery: saved as a JPEG in the cache and submitted as the new avatar.
 */
class PickedImageListener implements ImageLoadingListener {

    final UserDetailFragment fragment;

    PickedImageListener(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        fragment.showUploadMessage(fragment.getString(R.string.upload_photo_faild_with_net_error));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Returns with no message when there is no bitmap or the fragment has left its activity,
        // since the cache directory comes from that activity.
        if (loadedImage == null || !fragment.isAdded()) {
            return;
        }
        File file = new File(fragment.getActivity().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            loadedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The stream is closed before submitAvatar, so the file is fully written when its path
            // is handed on.
            out.close();
            fragment.submitAvatar(file.getAbsolutePath());
        } catch (Exception e) {
            fragment.showUploadMessage(e.toString());
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
