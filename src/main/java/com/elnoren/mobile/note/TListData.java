package com.elnoren.mobile.note;

import java.util.List;

/**
 * The "data" object of a list answer: its list, plus the outcome that JsonListLoader records.
 */
public class TListData<T> {

    private boolean result;
    private String msg;
    private List<T> list;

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

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
