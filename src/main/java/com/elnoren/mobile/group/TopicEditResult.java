/*
 * Holds what the server returns for an edited topic: the edit note as text and the topic's images
 * as TopicImage objects in img_data.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * The server's answer to an edited topic.
 */
public class TopicEditResult {

    private String updateText;
    private List<TopicImage> img_data;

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

}
