/*
 * Runnable that prepares a topic post: it builds the request URL from the fragment's parameters
 * and a browser-compatible multipart entity with the image parts. It then posts
 * UploadSuccessRunnable to the fragment's handler, or UploadFailureRunnable if any step throws.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.ApiUrls;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

class UploadTask implements Runnable {

    final TopicEditorFragment fragment;

    UploadTask(TopicEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String url = ApiUrls.addTopic(fragment.buildParams());
            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            TopicEditorFragment.addImageParts(fragment, entity);
            fragment.handler.post(new UploadSuccessRunnable(this, url, entity));
        } catch (Exception e) {
            e.printStackTrace();
            fragment.handler.post(new UploadFailureRunnable(this));
        }

    }
}
