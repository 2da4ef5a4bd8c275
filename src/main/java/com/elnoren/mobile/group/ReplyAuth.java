/*
 * Keeps three int permission values for a reply and carries them through a Parcel, written and
 * read back in one fixed order. Each value starts at 0 until set.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the current user may do to a reply (1 = allowed).
 */
public class ReplyAuth implements Parcelable {

    private int delete;
    private int update;
    private int topSet;

    public ReplyAuth() {
    }

    /**
     * Reads delete, update, then topSet. This order must match writeToParcel, or each value lands
     * in the wrong field.
     */
    protected ReplyAuth(Parcel in) {
        delete = in.readInt();
        update = in.readInt();
        topSet = in.readInt();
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

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A value that was never set is written as 0.
        dest.writeInt(delete);
        dest.writeInt(update);
        dest.writeInt(topSet);
    }

    public static final Parcelable.Creator<ReplyAuth> CREATOR = new ReplyAuthCreator();
}
