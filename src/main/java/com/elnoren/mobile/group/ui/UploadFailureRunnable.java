/*
 * Posted by UploadTask when preparing the upload throws; it shows a failure toast only while the
 * fragment is added and its loadingView is set.
 */
package com.elnoren.mobile.group.ui;

class UploadFailureRunnable implements Runnable {

    final UploadTask uploadTask;

    UploadFailureRunnable(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void run() {
        if (uploadTask.fragment.loadingView != null && uploadTask.fragment.isAdded()) {
            TopicEditorFragment.showToast(uploadTask.fragment, "抱歉，发表话题失败~~(>_<)~~，请稍后再试");
        }
    }
}
