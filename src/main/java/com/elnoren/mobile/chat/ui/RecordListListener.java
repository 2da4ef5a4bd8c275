/*
 * Passes the record list's load-more request on to the activity's history loader.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.widget.ChatRecordListView;

/**
 * 消息记录事件回调
 *
 */
class RecordListListener implements ChatRecordListView.RecordListener {

    final LargeCourseMessageActivity activity;

    RecordListListener(LargeCourseMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadHistory();
    }

}
