/*
 * Posted to the editor's handler when building the reply body throws; it passes a fixed error
 * message to onReplyError.
 */
package com.elnoren.mobile.group.ui;

class ReplyFailureNotifier implements Runnable {

    final ReplySubmitTask task;

    ReplyFailureNotifier(ReplySubmitTask pTask) {
        task = pTask;
    }

    @Override
    public void run() {
        task.activity.onReplyError("抱歉，回复发表失败~~(>_<)~~，请稍后再试");
    }
}
