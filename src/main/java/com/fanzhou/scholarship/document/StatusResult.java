package com.fanzhou.scholarship.document;

/**
 * A server answer reduced to its status and message.
 */
public class StatusResult {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
