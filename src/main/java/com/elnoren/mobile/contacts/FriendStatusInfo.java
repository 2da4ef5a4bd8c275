/*
 * A plain holder for a friend-status reply, with a getter and setter for each field.
 */
package com.elnoren.mobile.contacts;

/**
 * 好友关系查询的结果：result 为服务器结果（0 失败），isFriend 是否好友，isCare 是否特别关注。
 */
public class FriendStatusInfo {

    /**
     * FriendRequestCallback treats only 1 as success.
     */
    private int result;
    private boolean isFriend;
    private boolean isCare;
    private String message;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public boolean isCare() {
        return isCare;
    }

    public void setIsCare(boolean isCare) {
        this.isCare = isCare;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
