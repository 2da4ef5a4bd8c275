/*
 * Downloads the captcha image on a background thread and shows it in the fragment's verify image
 * view. If the download or decoding fails, a retry message goes into the loading text. The
 * fragment owns these views, so they must exist before the result arrives.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the captcha image of the chapter check popup.
 */
class VerifyImageTask extends AsyncTask<Void, Void, Bitmap> {
    final CourseDetailFragment fragment;
    final String imageUrl;

    VerifyImageTask(CourseDetailFragment fragment, String imageUrl) {
        this.fragment = fragment;
        this.imageUrl = imageUrl;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            // The current-time query parameter gives each request a distinct address, so a refresh
            // does not reuse a cached image. imageUrl must therefore not already contain a query
            // string.
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl + "?t=" + System.currentTimeMillis()).openConnection();
            // Only the connect timeout is set, at 5000 ms. Reads use the connection's default.
            conn.setConnectTimeout(5000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure becomes null and takes the failure branch below, including a malformed
            // URL or an I/O error. decodeStream can also return null for data it cannot decode.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            fragment.verifyImage.setImageBitmap(bitmap);
            fragment.verifyImage.setVisibility(View.VISIBLE);
            fragment.verifyLoadingText.setVisibility(View.GONE);
        } else {
            // On failure the image view keeps its previous state and only the loading text
            // changes.
            fragment.verifyLoadingText.setText("图片加载失败，请点击刷新");
        }
    }
}
