package com.elnoren.mobile.group;

/** Posted on the EventBus when a validation message has been handled (status 1 accepted, -1 refused). */
public class ValidateMsgStatusEvent {

    private final int msgId;
    private final int status;

    public ValidateMsgStatusEvent(int msgId, int status) {
        this.msgId = msgId;
        this.status = status;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getStatus() {
        return status;
    }
}
