/*
 * Plain holder for a paged resource answer; nothing here fills its fields.
 */
package com.fanzhou.to;

/**
 * 一页资源的请求结果：result 为 0 表示失败，errorMsg 是原因。
 */
public class ResDataList {
    /**
     * Defaults to 0, so an instance that was never filled reads as a failure.
     */
    private int result;
    private String errorMsg;
    /**
     * Null until setData runs.
     */
    private ResList data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ResList getData() {
        return data;
    }

    public void setData(ResList data) {
        this.data = data;
    }
}
