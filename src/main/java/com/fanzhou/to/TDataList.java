/*
 * Like TData, but the payload is a TList page that carries its own counts.
 */
package com.fanzhou.to;

/**
 * 服务器返回的一页列表：data 里是列表和计数。
 */
public class TDataList<T> {
    /** 1 成功，其余失败 */
    private int result;
    private String msg;
    private String errorMsg;
    /**
     * Null until set, so getData().getList() needs a null check at both levels.
     */
    private TList<T> data;

    /**
     * Starts at 0, which counts as a failure.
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

    public TList<T> getData() {
        return data;
    }

    public void setData(TList<T> data) {
        this.data = data;
    }
}
