package com.elnoren.mobile.group;

/** The id and title of the topic a detail screen shows. */
public class TopicInfo {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
