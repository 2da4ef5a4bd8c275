/*
 * Turns multipart upload byte counts into a percentage for the fragment's progress label.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.widget.MultipartBuilder;

/**
 * mutilpart 请求时更新页面进度
 */
class ProgressForwarder implements MultipartBuilder.ProgressListener{

    final UserDetailFragment fragment;
    final float totalSize;

    ProgressForwarder(UserDetailFragment fragment, float totalSize) {
        this.fragment = fragment;
        this.totalSize = totalSize;
    }

    @Override
    public void onProgress(long transfered) {
        // Float division avoids integer truncation: 512000 of 2048000 gives 25. A totalSize of 0
        // makes any positive count overflow to the int maximum, which the cap below turns into
        // 100.
        int percent = (int) (transfered / totalSize * 100);
        if (percent > 100) {
            percent = 100;
        }
        fragment.handler.post(new ProgressTextRunnable(this, percent));
    }
}
