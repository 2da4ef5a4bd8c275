/*
 * Runnable that starts a loader on the SubmitTask's activity, passing its target id under "url"
 * and a reply callback built from the entity and the task's text, mention and attachment lists.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import org.apache.http.entity.mime.MultipartEntity;

class LoaderStarter implements Runnable {
    final SubmitTask owner;
    final MultipartEntity entity;

    LoaderStarter(SubmitTask owner, MultipartEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void run() {
        Bundle args = new Bundle();
        String tid = owner.activity.getTargetId();
        args.putString("url", tid);
        // Loader id 65315 identifies this loader within the activity's LoaderManager.
        owner.activity.loaderManager.initLoader(65315, args, 
            owner.activity.new ReplyLoaderCallbacks(entity, owner.text, owner.atList, owner.attachmentList));
    }
}
