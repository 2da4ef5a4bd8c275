package com.elnoren.mobile.login.ui;

/**
 * Shows the avatar upload progress of the info editor, as a share of the file size.
 */
class UploadProgressListener implements com.elnoren.mobile.widget.MultipartBuilder.ProgressListener {

    final UserInfoEditFragment fragment;

    UploadProgressListener(UserInfoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(long transfered) {
        int percent = (int) Math.min(100, transfered * 100 / Math.max(1, fragment.uploadFileSize));
        fragment.uiHandler.post(new EditorProgressRunnable(fragment, percent));
    }
}
