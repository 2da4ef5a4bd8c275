/*
 * BaseAsyncTask subclass bound to the CreateNoticeActivity passed to its constructor.
 */
package com.elnoren.mobile.notify.ui;

import com.fanzhou.task.BaseAsyncTask;

class NoticeSubmitTask extends BaseAsyncTask {
    final CreateNoticeActivity activity;

    NoticeSubmitTask(CreateNoticeActivity activity) {
        this.activity = activity;
    }
}
