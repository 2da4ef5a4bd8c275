package com.elnoren.mobile.group;

import java.util.List;

/**
 * A server answer that carries a list: result tells success, msg the server's message.
 */
public class ResponseList<T> {

    private boolean result;
    private String msg;
    private List<T> data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
