/*
 * Generic holder for one server answer with a typed payload, read through getters and set through
 * setters.
 */
package com.fanzhou.to;

/**
 * 服务器返回的一条数据：result 为 1 表示成功，data 是解析后的数据，msg 是提示，errorMsg 是失败原因，
 * json 是原始的应答文本。
 */
public class TData<T> {
    /** 1 成功，其余失败 */
    private int result;
    /**
     * A hint message, kept apart from errorMsg.
     */
    private String msg;
    private String errorMsg;
    /**
     * Null until setData runs; T is chosen by whoever builds the instance.
     */
    private T data;
    /** 原始应答，不参与 JSON 解析 */
    private transient String json;

    /**
     * Defaults to 0, so an unfilled TData reads as a failure.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Null unless setJson was called; nothing in this class fills it.
     */
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
