/*
 * A plain record of an unsent reply kept so the editor can restore it. It holds the user and group
 * as strings, the topic and parent reply as int ids with the parent's name, and the body, images
 * and mentions as one string each.
 */
package com.elnoren.mobile.group;

/**
 * An unsent reply kept per user and group so that the editor can restore it.
 */
public class TopicReplyCache {

    private String uid;
    private String groupId;
    private int topicId;
    /**
     * An int that stays 0 until it is set; parentName is stored next to it.
     */
    private int parentId;
    private String parentName;
    private String content;
    /**
     * A single String, unlike the image list in TopicReply, so any conversion between the two has
     * to happen in the code that writes and reads this cache.
     */
    private String images;
    /**
     * Likewise a single String rather than the AtToInfo list that TopicReply holds.
     */
    private String atTo;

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

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAtTo() {
        return atTo;
    }

    public void setAtTo(String atTo) {
        this.atTo = atTo;
    }

}
