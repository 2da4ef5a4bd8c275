/*
 * Holds the latest topic of a group as plain fields with getters and setters, and passes it
 * between Android components as a Parcelable. The Parcel constructor reads id, three strings and
 * the long createTime in the same order writeToParcel writes them. CREATOR rebuilds instances
 * through LastTopicCreator.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest topic of a group, shown in the group list.
 */
public class LastTopic implements Parcelable {

    private int id;
    private String title;
    private String content;
    private String createrName;
    private long createTime;

    public LastTopic() {
    }

    /**
     * The read order must match writeToParcel exactly, because a Parcel keeps no field names and
     * one misplaced read shifts all later values.
     */
    protected LastTopic(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        createrName = in.readString();
        createTime = in.readLong();
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createrName);
        dest.writeLong(createTime);
    }

    /**
     * Android finds this public static field by name when it recreates LastTopic instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<LastTopic> CREATOR = new LastTopicCreator();
}
