/*
 * Answer whose typed payload sits in msg, with errorMsg holding the failure text.
 */
package com.fanzhou.to;

/**
 * 服务器返回的一条消息：result 为 1 表示成功，msg 是解析后的数据。
 */
public class TMsg<T> {
    /** 1 成功，其余失败 */
    private int result;
    /**
     * Typed payload despite its name, not a text message.
     */
    private T msg;
    private String errorMsg;

    /**
     * Defaults to 0, which reads as a failure.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
