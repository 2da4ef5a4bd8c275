/*
 * Parcelable holder of a special's four counters and its key. The Parcel constructor reads the
 * fields in the same order writeToParcel writes them: key, subCount, readCount, praiseCount,
 * topicCount. CREATOR rebuilds instances through that constructor.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A special's figures (subscriptions, reads, praises, topics), from which its petals are drawn.
 */
public class SubFlowerData implements Parcelable {

    private String key;
    private int subCount;
    private int readCount;
    private int praiseCount;
    private int topicCount;

    public SubFlowerData() {
    }

    /**
     * Must read in exactly writeToParcel's order; a new field has to be added at the same position
     * in both methods.
     */
    protected SubFlowerData(Parcel in) {
        key = in.readString();
        subCount = in.readInt();
        readCount = in.readInt();
        praiseCount = in.readInt();
        topicCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(subCount);
        dest.writeInt(readCount);
        dest.writeInt(praiseCount);
        dest.writeInt(topicCount);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }

    /**
     * Android looks up this static field by name when unparcelling.
     */
    public static final Creator<SubFlowerData> CREATOR = new SubFlowerDataCreator();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }
}
