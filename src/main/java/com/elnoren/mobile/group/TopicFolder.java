/*
 * Holds one topic folder's id, name, unread count, update time and sort value. It is passed
 * between Android components as a Parcelable.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of topics inside a group.
 */
public class TopicFolder implements Parcelable {

    private int id;
    private String name;
    private int unReadCount;
    private long updateTime;
    private int sort;

    public TopicFolder() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: int, String, int, long, int.
     * Changing one method without the other corrupts every field after the change.
     */
    protected TopicFolder(Parcel in) {
        id = in.readInt();
        name = in.readString();
        unReadCount = in.readInt();
        updateTime = in.readLong();
        sort = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(unReadCount);
        dest.writeLong(updateTime);
        dest.writeInt(sort);
    }

    /**
     * Android looks up this static CREATOR field to rebuild a folder, and it delegates to
     * TopicFolderCreator.
     */
    public static final Parcelable.Creator<TopicFolder> CREATOR = new TopicFolderCreator();
}
