/*
 * Holds a circle's id, bbs id and name, and carries them through an Android Parcel. The Parcel
 * constructor reads the three strings in the same order writeToParcel writes them, so a round trip
 * keeps each field.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group (circle) a forward goes to: its id, bbs id and name.
 */
public class SourceCircle implements Parcelable {

    private String id;
    private String bbsid;
    private String name;

    public SourceCircle() {
    }

    /**
     * Reads in the order id, bbsid, name, the same order writeToParcel uses; adding a field means
     * adding it at the same place in both.
     */
    protected SourceCircle(Parcel in) {
        this.id = in.readString();
        this.bbsid = in.readString();
        this.name = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.bbsid);
        dest.writeString(this.name);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild a SourceCircle from a Parcel.
     */
    public static final Creator<SourceCircle> CREATOR = new SourceCircleCreator();
}
