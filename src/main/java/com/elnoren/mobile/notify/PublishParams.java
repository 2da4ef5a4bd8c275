/*
 * Carries one publish request's recipients, text, flags and local image paths into
 * TopicUploadTask.upload, which turns each set field into a multipart form part. String fields are
 * sent only when non-empty, and the two JSONArray fields whenever they are non-null. Every field
 * has a plain getter and setter.
 */
package com.elnoren.mobile.notify;

import org.json.JSONArray;

public class PublishParams {

    /**
     * Sent as the tocircles part; userIds goes out as touids.
     */
    private String circleIds;
    /**
     * Besides the uid part, a non-empty uid is also appended to the request URL's query string.
     */
    private String uid;
    /**
     * Sent as JSON text via toString() in the todeptids part; topicIds likewise becomes
     * tozhuantiids.
     */
    private JSONArray deptIds;
    private JSONArray topicIds;
    private String userIds;
    private String title;
    private String content;
    /**
     * Local image paths. Each is decoded, downscaled and JPEG-compressed into a files part, and
     * one undecodable image fails the whole upload.
     */
    private String[] files;
    private String pcode;
    private String attachment;
    private String sourceType;
    private String tag;
    /**
     * Sent as msg_show, and sourceType goes out as source_type. tag, push, pcode, title, content
     * and attachment keep their own names.
     */
    private String msgShow;
    private String push;
    private String bbsIds;
    /**
     * Sent as toclazzids; bbsIds goes out as tobbsids.
     */
    private String clazzIds;

    public String getClazzIds() {
        return clazzIds;
    }

    public void setClazzIds(String clazzIds) {
        this.clazzIds = clazzIds;
    }

    public String getBbsIds() {
        return bbsIds;
    }

    public void setBbsIds(String bbsIds) {
        this.bbsIds = bbsIds;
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

    public String[] getFiles() {
        return files;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public String getCircleIds() {
        return circleIds;
    }

    public void setCircleIds(String circleIds) {
        this.circleIds = circleIds;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public JSONArray getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(JSONArray deptIds) {
        this.deptIds = deptIds;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public JSONArray getTopicIds() {
        return topicIds;
    }

    public void setTopicIds(JSONArray topicIds) {
        this.topicIds = topicIds;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getMsgShow() {
        return msgShow;
    }

    public void setMsgShow(String msgShow) {
        this.msgShow = msgShow;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
