/*
 * Posted by UploadTask once the URL and multipart entity are built. If the fragment is still
 * added, it starts the fragment's loader with the URL in a Bundle and an UploadCallback that
 * carries the entity.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import org.apache.http.entity.mime.MultipartEntity;

class UploadSuccessRunnable implements Runnable {

    final UploadTask uploadTask;
    final String url;
    final MultipartEntity entity;

    UploadSuccessRunnable(UploadTask uploadTask, String url, MultipartEntity entity) {
        this.uploadTask = uploadTask;
        this.url = url;
        this.entity = entity;
    }

    @Override
    public void run() {
        if (uploadTask.fragment.isAdded()) {
            Bundle args = new Bundle();
            args.putString("url", url);
            uploadTask.fragment.loaderManager.initLoader(65298, args,
                    uploadTask.fragment.new UploadCallback(entity));
        }
    }
}
