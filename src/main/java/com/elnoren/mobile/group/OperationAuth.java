/*
 * Stores five per-topic permission flags as ints with getters and setters, and passes them between
 * Android components as a Parcelable. The Parcel constructor reads the flags in the same order
 * writeToParcel writes them. CREATOR rebuilds instances through OperationAuthCreator.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the current user may do to a topic (1 = allowed).
 */
public class OperationAuth implements Parcelable {

    /**
     * The flags are ints, not booleans, and a new instance starts with every flag at 0.
     */
    private int delete;
    private int update;
    private int topSet;
    private int addTopicToFolder;
    private int delTopicFromFolder;

    public OperationAuth() {
    }

    /**
     * The read order must match writeToParcel. All five values are ints, so a swap would not fail;
     * it would silently grant one permission's value to another.
     */
    protected OperationAuth(Parcel in) {
        delete = in.readInt();
        update = in.readInt();
        topSet = in.readInt();
        addTopicToFolder = in.readInt();
        delTopicFromFolder = in.readInt();
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getTopSet() {
        return topSet;
    }

    public void setTopSet(int topSet) {
        this.topSet = topSet;
    }

    public int getAddTopicToFolder() {
        return addTopicToFolder;
    }

    public void setAddTopicToFolder(int addTopicToFolder) {
        this.addTopicToFolder = addTopicToFolder;
    }

    public int getDelTopicFromFolder() {
        return delTopicFromFolder;
    }

    public void setDelTopicFromFolder(int delTopicFromFolder) {
        this.delTopicFromFolder = delTopicFromFolder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(delete);
        dest.writeInt(update);
        dest.writeInt(topSet);
        dest.writeInt(addTopicToFolder);
        dest.writeInt(delTopicFromFolder);
    }

    /**
     * Android finds this public static field by name when it recreates OperationAuth instances
     * from a Parcel.
     */
    public static final Parcelable.Creator<OperationAuth> CREATOR = new OperationAuthCreator();
}
