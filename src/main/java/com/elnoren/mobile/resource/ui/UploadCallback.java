/*
 * Drives the unzip dialog for a subscription package. The fragment's unzipping flag is set while
 * work runs. Success extracts images and opens the local subscription, failure goes to
 * showUnzipFailed, and the dialog is dismissed in both cases.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.util.ZipUtil;

import java.io.File;

class UploadCallback implements ZipUtil.ZipCallback {
    final MyAndFriendsSubDataFragment fragment;
    final ConfirmDialog dialog;
    final String name;
    final String path;
    final String target;

    UploadCallback(MyAndFriendsSubDataFragment fragment, ConfirmDialog dialog, String name, String path, String target) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.name = name;
        this.path = path;
        this.target = target;
    }

    @Override
    public void onUploadStart() {
        fragment.unzipping = true;
        dialog.show();
    }

    @Override
    public void onUploadSuccess(File[] files) {
        // The flag is cleared before the follow-up calls, so they run with unzipping already
        // false.
        fragment.unzipping = false;
        fragment.extractImages(name);
        fragment.openLocalSubscript(name, path);
        dialog.dismiss();
    }

    @Override
    public void onUploadProgress(int bytesReadCount) {

    }

    @Override
    public void onUploadFailed() {
        fragment.unzipping = false;
        // All three captured strings go to the failure handler. The success path uses only name
        // and path.
        fragment.showUnzipFailed(target, name, path);
        dialog.dismiss();
    }
}
