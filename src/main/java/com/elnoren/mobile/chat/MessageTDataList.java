package com.elnoren.mobile.chat;

import java.util.List;

/**
 * Answer of the message list url: result 1 on success, with one page of rows and the category's
 * total, unread count and update time in data.
 */
public class MessageTDataList {

    private int result;
    private String msg;
    private String errorMsg;
    private Page data;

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

    public Page getData() {
        return data;
    }

    public void setData(Page data) {
        this.data = data;
    }

    public static class Page {
        private int allCount;
        private int noRead;
        private long updateTime;
        private List<MessageItem> list;

        public int getAllCount() {
            return allCount;
        }

        public int getNoRead() {
            return noRead;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public List<MessageItem> getList() {
            return list;
        }
    }
}
