/*
 * Posted to the editor's handler once the multipart body is built; it starts the loader that sends
 * the reply, passing the URL from buildReplyUrl in the args bundle.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import org.apache.http.entity.mime.MultipartEntity;

class ReplyLoaderStarter implements Runnable {

    final ReplySubmitTask task;
    final MultipartEntity entity;

    ReplyLoaderStarter(ReplySubmitTask pTask,
                       MultipartEntity pEntity) {
        task = pTask;
        entity = pEntity;
    }


    @Override
    public void run() {
        Bundle requestBundle = new Bundle();
        requestBundle.putString("url", task.activity.buildReplyUrl());
        // initLoader reuses an existing loader with the same id instead of creating another.
        task.activity.loaderManager.initLoader(65315, requestBundle,
                task.activity.new ReplyLoaderCallbacks(entity, task.subject, task.voiceList, task.imageList));
    }
}
