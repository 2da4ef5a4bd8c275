/*
 * Holds one user who praised a topic, with an id, a name and a photo, and passes it between
 * Android components as a Parcelable. CREATOR rebuilds instances through PraiseUserCreator.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user who praised a topic.
 */
public class PraiseUser implements Parcelable {

    private int uid;
    private String uname;
    private String photo;

    public PraiseUser() {
    }

    /**
     * Reads uid, uname and photo in the order writeToParcel writes them. Changing either side
     * alone would put values in the wrong fields.
     */
    protected PraiseUser(Parcel in) {
        uid = in.readInt();
        uname = in.readString();
        photo = in.readString();
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(uname);
        dest.writeString(photo);
    }

    /**
     * Android finds this public static field by name when it recreates PraiseUser instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<PraiseUser> CREATOR = new PraiseUserCreator();
}
