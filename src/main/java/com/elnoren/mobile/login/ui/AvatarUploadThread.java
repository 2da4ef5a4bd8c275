package com.elnoren.mobile.login.ui;

/**
 * Runs the info editor's blocking avatar upload off the main thread.
 */
class AvatarUploadThread implements Runnable {

    final UserInfoEditFragment fragment;
    final String filePath;

    AvatarUploadThread(UserInfoEditFragment fragment, String filePath) {
        this.fragment = fragment;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        fragment.avatarUploading = true;
        fragment.handleUploadResponse(filePath);
    }
}
