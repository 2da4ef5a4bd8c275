/*
 * Posted by AvatarUploadTask to the fragment's handler; it sets the progress label to the percent
 * plus %, so 40 shows 40%.
 */
package com.elnoren.mobile.login.ui;

/**
 * 更新页面，展示上传进度条
 */
class UploadProgressRunnable implements Runnable{

    final AvatarUploadTask task;
    final int percent;

    UploadProgressRunnable(AvatarUploadTask task, int percent) {
        this.task = task;
        this.percent = percent;
    }

    @Override
    public void run() {
        task.fragment.uploadProgressText.setText(percent + "%");
    }
}
