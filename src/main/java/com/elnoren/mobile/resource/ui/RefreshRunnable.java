/*
 * Worker-thread body started by FolderManager.reload. It runs the synchronized rebuild off the
 * main thread with the context captured when reload was called.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;

class RefreshRunnable implements Runnable {
    Context context;
    FolderManager folderManager;
    public  RefreshRunnable( FolderManager folderManager,Context context) {
        this.folderManager = folderManager;
        this.context = context;
    }

    @Override
    public void run() {
        folderManager.rebuild(context);
    }
}
