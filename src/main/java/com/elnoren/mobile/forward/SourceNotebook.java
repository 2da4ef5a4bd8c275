/*
 * Holds a notebook's cid and name and carries them through an Android Parcel. The constructor
 * reads the two strings in the order writeToParcel writes them.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notebook a forward goes to: its id (cid) and name.
 */
public class SourceNotebook implements Parcelable {

    private String cid;
    private String name;

    public SourceNotebook() {
    }

    /**
     * Reads cid and then name, matching writeToParcel; the two strings can't be told apart in the
     * Parcel, so swapping either side swaps the values.
     */
    protected SourceNotebook(Parcel in) {
        this.cid = in.readString();
        this.name = in.readString();
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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
        dest.writeString(this.cid);
        dest.writeString(this.name);
    }

    /**
     * Android finds this static CREATOR by name when it rebuilds a SourceNotebook.
     */
    public static final Creator<SourceNotebook> CREATOR = new SourceNotebookCreator();
}
