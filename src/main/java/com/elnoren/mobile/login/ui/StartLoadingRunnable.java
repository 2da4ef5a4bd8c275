/*
 * Posted to the fragment's handler before an upload; it sets the uploading flag and passes its
 * text to handleUploadResponse.
 */
package com.elnoren.mobile.login.ui;

/**
 * 上传前 更新UI，显示loading状态
 */
class StartLoadingRunnable implements Runnable{

    final UserDetailFragment fragment;
    final String text;

    StartLoadingRunnable(UserDetailFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        fragment.uploading = true;
        fragment.handleUploadResponse(text);
    }
}
