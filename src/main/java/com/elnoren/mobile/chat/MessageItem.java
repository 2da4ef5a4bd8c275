/*
 * Plain holder for one system message row, filled from the message list answer; identity rests on
 * id alone, so list lookups and removals match rows by id whatever their other fields hold.
 */
package com.elnoren.mobile.chat;

/**
 * One row of a system message category: title, subtitle, logo, time, read flag, where a tap goes
 * (desType 1 = web page, 2 = web app, desUrl) and the url that deletes it. Rows are equal when
 * their ids are.
 */
public class MessageItem {

    private String id;
    private String title;
    private String subtitleStr;
    private String logo;
    private long time;
    private int isRead;
    private int desType;
    private String desUrl;
    private String deleteUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitleStr() {
        return subtitleStr;
    }

    public void setSubtitleStr(String subtitleStr) {
        this.subtitleStr = subtitleStr;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getDesType() {
        return desType;
    }

    public void setDesType(int desType) {
        this.desType = desType;
    }

    public String getDesUrl() {
        return desUrl;
    }

    public void setDesUrl(String desUrl) {
        this.desUrl = desUrl;
    }

    public String getDeleteUrl() {
        return deleteUrl;
    }

    public void setDeleteUrl(String deleteUrl) {
        this.deleteUrl = deleteUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Two rows with the same id are equal even when their read flag or title differ, and two
        // rows with null ids are equal too, since a null id matches only another null.
        if (this == o) return true;
        if (!(o instanceof MessageItem)) return false;
        String otherId = ((MessageItem) o).id;
        return id != null ? id.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, with 0 for a null id, so equal rows share a hash and behave
        // correctly as HashSet or HashMap keys.
        return id != null ? id.hashCode() : 0;
    }
}
