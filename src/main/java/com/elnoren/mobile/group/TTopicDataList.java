package com.elnoren.mobile.group;

/**
 * The answer to a topic-list request: result 1 on success, errorMsg otherwise, and the page with
 * the user's rights in data.
 */
public class TTopicDataList<T> {

    private int result;
    private String msg;
    private String errorMsg;
    private TopTopicList data;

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

    public TopTopicList getData() {
        return data;
    }

    public void setData(TopTopicList data) {
        this.data = data;
    }
}
