/*
 * A plain record keyed by user, group and folder ids, all held as strings, together with a last
 * update time and a boolean flag. It only stores and returns these values.
 */
package com.elnoren.mobile.group;

/**
 * Whether the unread mark of a topic folder is to be shown, per user.
 */
public class TopicFolderUnreadMessage {

    private String uid;
    private String groupId;
    private String folderId;
    /**
     * A long that stays 0 until it is set.
     */
    private long lastUpdateTime;
    /**
     * Stays false until set to true.
     */
    private boolean cancelUnreadMsgRemind;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isCancelUnreadMsgRemind() {
        return cancelUnreadMsgRemind;
    }

    public void setCancelUnreadMsgRemind(boolean cancelUnreadMsgRemind) {
        this.cancelUnreadMsgRemind = cancelUnreadMsgRemind;
    }

}
