/*
 * Plain holder for the fields of a reply answer, each with a getter and setter and no logic. It is
 * not Parcelable. Fields left unset stay at 0 or null, so callers reading img_data or atTo should
 * expect a null list.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * The server's answer to a new or edited reply.
 */
public class ReplyResult {

    private int replyId;
    private String floor;
    private String updateText;
    private List<TopicImage> img_data;
    private List<AtToInfo> atTo;

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public List<TopicImage> getImg_data() {
        return img_data;
    }

    public void setImg_data(List<TopicImage> img_data) {
        this.img_data = img_data;
    }

    public List<AtToInfo> getAtTo() {
        return atTo;
    }

    public void setAtTo(List<AtToInfo> atTo) {
        this.atTo = atTo;
    }

}
