package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;

/**
 * The topic discussion just sent has been loaded; it goes back to the chat.
 */
class TopicNoticeCallback extends TaskListener {
    final TopicDiscussionActivity activity;

    TopicNoticeCallback(TopicDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        TMsg<NoticeInfo> msg = (TMsg<NoticeInfo>) result;
        activity.returnTopic(msg != null && msg.getResult() == 1 ? msg.getMsg() : null);
    }
}
