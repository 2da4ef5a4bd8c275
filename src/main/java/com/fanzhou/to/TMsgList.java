/*
 * List form of TMsg: msg holds a list of T.
 */
package com.fanzhou.to;

import java.util.List;

/**
 * 服务器返回的消息列表：msg 是解析后的列表。
 */
public class TMsgList<T> {
    /** 1 成功，其余失败 */
    private int result;
    /**
     * Null until setMsg runs, so check it before iterating.
     */
    private List<T> msg;
    private String errorMsg;

    /**
     * Starts at 0, which counts as a failure.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<T> getMsg() {
        return msg;
    }

    public void setMsg(List<T> msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
