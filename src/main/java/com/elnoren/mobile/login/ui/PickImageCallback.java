/*
 * Takes the image loader's result for a gallery pick in UserInfoEditFragment. The loaded bitmap is
 * written as a JPEG at quality 90 to a new file in the app cache, then handed to a fresh
 * AvatarLoadTask as if that file had just loaded, so it takes the same show-and-upload path as a
 * cropped image. Load failures and write errors both go to showUploadError.
 */
package com.elnoren.mobile.login.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.elnoren.mobile.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A picture picked from the gallery in the info editor: saved as a JPEG in the cache, then shown and
 * uploaded like a cropped one.
 */
class PickImageCallback implements ImageLoadingListener {

    final UserInfoEditFragment fragment;

    PickImageCallback(UserInfoEditFragment fragment) {
        this.fragment = fragment;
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
        // A detached fragment has no activity, so there would be no cache directory to write into.
        if (loadedImage == null || !fragment.isAdded()) {
            return;
        }
        // The millisecond timestamp gives each pick its own file name.
        File file = new File(fragment.getActivity().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            loadedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // AvatarLoadTask receives the cache file's Uri, not the gallery URI that was loaded.
            new AvatarLoadTask(fragment, file, file.getAbsolutePath())
                    .onLoadingComplete(Uri.fromFile(file).toString(), view, loadedImage);
        } catch (Exception e) {
            fragment.showUploadError(e.toString());
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
