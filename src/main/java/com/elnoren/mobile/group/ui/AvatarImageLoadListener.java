/*
 * Reports image loading progress either to the avatar viewer screen or to a single recycled
 * member-row image. With a viewer, onStarted removes the photo's click handler and shows the
 * progress bar. onComplete shows the bitmap fit-centred, binds the long-press save and caches the
 * bitmap under the url. onFailed shows a toast and the failed-load drawable and installs a
 * RetryLoadListener that calls the viewer's loadImage. With no viewer, as after the row
 * constructor, only onComplete acts.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.fanzhou.image.loader.LoadingException;
import com.fanzhou.image.loader.SimpleImageLoadListener;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.ToastUtils;

class AvatarImageLoadListener extends SimpleImageLoadListener {


    /**
     * Null when built with the row constructor; each callback checks it first to choose between
     * viewer mode and row mode.
     */
    final UserAvatarViewerActivity viewer;
    final String url;

    AvatarImageLoadListener(UserAvatarViewerActivity pViewer,
                            String pUrl) {
        viewer = pViewer;
        url = pUrl;
    }

    /** A member row's avatar: the bitmap is shown only while the view still holds this tag (rows are recycled). */
    ImageView rowImage;
    /**
     * Compared with equals against the view's current tag when the bitmap arrives; a null tag here
     * means the bitmap is never shown.
     */
    String rowTag;

    AvatarImageLoadListener(GroupMemberAdapter3 adapter, String pUrl, ImageView image, String tag) {
        this(null, pUrl);
        rowImage = image;
        rowTag = tag;
    }

    @Override
    public void onStarted(String uri, View view) {
        if (viewer == null) {
            return;
        }
        // Removes any retry handler left by an earlier failure while this load runs.
        viewer.photoView.setOnClickListener(null);
        viewer.photoView.setBackgroundColor(viewer.getResources().getColor(android.R.color.transparent));
        viewer.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (viewer == null) {
            if (loadedImage != null && rowTag != null && rowTag.equals(rowImage.getTag())) {
                rowImage.setImageBitmap(loadedImage);
            }
            return;
        }
        // A viewer that is already finishing is left untouched.
        if (!viewer.isFinishing()) {
            viewer.progressBar.setVisibility(View.GONE);
            if (loadedImage != null && !loadedImage.isRecycled()) {
                viewer.bitmap = loadedImage;
                if (viewer.photoView != null) {
                    viewer.photoView.setImageBitmap(viewer.bitmap);
                    viewer.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    viewer.bindSaveOnLongClick(loadedImage);
                }
                // The bitmap is cached under the url even when photoView is null.
                AvatarLoader.cacheBitmap(loadedImage, url);
            }
        }
    }

    @Override
    public void onFailed(String imageUri, View view, LoadingException failureReason) {
        if (viewer == null) {
            return;
        }
        if (!viewer.isFinishing()) {
            ToastUtils.showToast(viewer, failureReason.getErrorMessage());
            viewer.progressBar.setVisibility(View.GONE);
            viewer.photoView.setBackgroundResource(R.drawable.ic_default_image_load_failed);
            // Passing this lets the retry reach the same viewer through the parent listener.
            viewer.photoView.setOnClickListener(new RetryLoadListener(this));
        }
    }
}
