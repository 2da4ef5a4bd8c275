/*
 * Older answer shape: a boolean flag and a bare list, with no paging counts.
 */
package com.fanzhou.to;

import java.util.List;

/**
 * 旧接口的列表结果：result 为 true 表示成功，data 是列表，msg 是提示或失败原因。
 */
public class TDataListOld<T> {
    /**
     * Starts false, so an unfilled instance reads as a failure.
     */
    private boolean result;
    private String msg;
    /**
     * Null until setData runs.
     */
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
