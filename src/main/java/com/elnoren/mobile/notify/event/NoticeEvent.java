package com.elnoren.mobile.notify.event;

import com.elnoren.mobile.notify.NoticeInfo;

/**
 * Posted on the EventBus when a notice is acted on: 1 delete, 2 read, 3 recall.
 */
public class NoticeEvent {

    private final NoticeInfo notice;
    private final int type;

    public NoticeEvent(NoticeInfo notice, int type) {
        this.notice = notice;
        this.type = type;
    }

    public NoticeInfo getNotice() {
        return notice;
    }

    public int getType() {
        return type;
    }
}
