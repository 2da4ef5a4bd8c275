/*
 * Holds the fields of a topic to be created or edited, as a plain mutable bean with getters and
 * setters and no checks of its own.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * What a new or edited topic sends to the server.
 */
public class TopicUploadParam {

    /**
     * Every String field stays null until its setter is called, and nothing here rejects null or
     * empty values.
     */
    private String uid;
    private String uuid;
    private String circleId;
    private String groupBBSId;
    private String folderId;
    private String topicId;
    private String title;
    private String content;
    /**
     * The attachment is kept as one String and is not parsed here.
     */
    private String attachment;
    /**
     * files and filesUrl are stored separately, and nothing here keeps them in step.
     */
    private List<String> files;
    private String filesUrl;
    /**
     * maxW is 0 if its setter is never called.
     */
    private int maxW;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getGroupBBSId() {
        return groupBBSId;
    }

    public void setGroupBBSId(String groupBBSId) {
        this.groupBBSId = groupBBSId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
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

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public List<String> getFiles() {
        return files;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getFiles.
     */
    public void setFiles(List<String> files) {
        this.files = files;
    }

    public String getFilesUrl() {
        return filesUrl;
    }

    public void setFilesUrl(String filesUrl) {
        this.filesUrl = filesUrl;
    }

    public int getMaxW() {
        return maxW;
    }

    public void setMaxW(int maxW) {
        this.maxW = maxW;
    }

}
