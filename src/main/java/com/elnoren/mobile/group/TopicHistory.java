/*
 * A plain record of an unsent topic draft. It holds the user, group and group board ids, the title
 * and body, and the selected images and attachments, with each field kept as a single string.
 */
package com.elnoren.mobile.group;

/**
 * A draft of a topic kept per user and group.
 */
public class TopicHistory {

    private String uid;
    private String groupId;
    private String groupBBSId;
    private String title;
    private String content;
    /**
     * A single String, so several images have to be packed into it by whatever code sets it.
     */
    private String selectImg;
    /**
     * Also one String, like selectImg, rather than a list.
     */
    private String attachments;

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

    public String getGroupBBSId() {
        return groupBBSId;
    }

    public void setGroupBBSId(String groupBBSId) {
        this.groupBBSId = groupBBSId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSelectImg() {
        return selectImg;
    }

    public void setSelectImg(String selectImg) {
        this.selectImg = selectImg;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

}
