/*
 * Finds the newest picture in the device albums off the main thread. Back on the main thread, it
 * offers that picture as a one-tap suggestion in the fragment's new-picture panel. doInBackground
 * fills the fragment's albums and recentImages fields and sorts recentImages newest first.
 * onPostExecute then uses the result's age and a saved token time to decide whether the panel
 * appears.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.bumptech.glide.Glide;
import com.elnoren.core.util.StringUtil;
import com.elnoren.mobile.group.ImageAlbum;
import com.elnoren.mobile.group.ImageItem;

import java.io.File;

class RecentPictureLoadTask extends AsyncTask {
    final ReplyEditorFragment fragment;

    RecentPictureLoadTask(ReplyEditorFragment replyEditorFragment) {
        this.fragment = replyEditorFragment;
    }

    /**
     * Returns the image with the largest token time after the sort, or null when the albums hold
     * no images.
     */
    protected ImageItem loadLatestImage(Void... params) {
        this.fragment.albums = this.fragment.imageItemDao.getImageAlbums(false);
        for (int i = 0; i < this.fragment.albums.size(); i++) {
            ImageAlbum imageAlbum = this.fragment.albums.get(i);
            this.fragment.recentImages.addAll(imageAlbum.getImageList());
        }
        this.fragment.sortByTokenTime(this.fragment.recentImages);
        return this.fragment.recentImages.isEmpty() ? null : this.fragment.recentImages.get(0);
    }

    protected void showLatestImage(ImageItem imageItem) {
        super.onPostExecute(imageItem);
        // A null result leaves the panel's visibility as it was.
        if (imageItem != null) {
            long currentTimeMillis = System.currentTimeMillis();
            long tokenTime = imageItem.getTokenTime();
            // 900000 ms is 15 minutes: a picture taken 600000 ms ago is offered, while one taken
            // 1000000 ms ago hides the panel.
            if (currentTimeMillis - tokenTime < 900000) {
                // Hides the panel when this picture was already added through addRecentPicture, by
                // comparing the token time stored under "picture".
                if (tokenTime == this.fragment.context.getSharedPreferences("picture", Context.MODE_PRIVATE).getLong("last_picture_time", 0)) {
                    this.fragment.newPicturePanel.setVisibility(View.GONE);
                    return;
                } else {
                    this.fragment.newPicturePanel.setVisibility(View.VISIBLE);
                    String thumbnailPath;
                    if (imageItem != null) {
                        thumbnailPath = imageItem.getThumbnailPath();
                        // Falls back to the full image path when the thumbnail path is empty or
                        // its file no longer exists.
                        if (StringUtil.isEmpty(thumbnailPath)) {
                            thumbnailPath = imageItem.getImagePath();
                        } else if (!new File(thumbnailPath).exists()) {
                            thumbnailPath = imageItem.getImagePath();
                        }
                    } else {
                        thumbnailPath = "camera_default";
                    }
                    Glide.with(this.fragment.context).load("file://" + thumbnailPath).into(this.fragment.newPictureView);
                    return;
                }
            }
            this.fragment.newPicturePanel.setVisibility(View.GONE);
        }
    }

    protected Object doInBackground(Object[] params) {
        return loadLatestImage((Void[]) params);
    }

    protected void onPostExecute(Object image) {
        showLatestImage((ImageItem) image);
    }
}
