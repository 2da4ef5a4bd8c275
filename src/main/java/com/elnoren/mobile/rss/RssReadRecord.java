/*
 * Mirrors one row of tb_rss_read_record. ReadRecordRowMapper fills it from the _id, user_id, type
 * and time columns, and RssReadRecordDao.insert writes every field except id.
 */
package com.elnoren.mobile.rss;

/**
 * A channel item the user has read.
 */
public class RssReadRecord {

    private String id;
    private String userId;
    private int type;
    /**
     * A value of 0 means unset, and RssReadRecordDao.insert then stores the current time in
     * milliseconds instead.
     */
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
