package com.elnoren.mobile.note.ui;

import com.fanzhou.util.ToastUtils;

/**
 * The comment body could not be built: hides the progress and says so.
 */
class SubmitFailedRunnable implements Runnable {
    final AbstractReplyActivity activity;

    SubmitFailedRunnable(AbstractReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgress();
        ToastUtils.show(activity, "提交失败，请稍后再试");
    }
}
