package com.elnoren.mobile.group;

/**
 * The server's answer to an action that returns only a state.
 */
public class ResponseResult {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
