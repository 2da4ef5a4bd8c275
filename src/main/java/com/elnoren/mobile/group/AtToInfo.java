/*
 * Holds one mention: user id, typed name, content and the array of display names. It can travel
 * both as a Parcelable and as a Serializable. writeToParcel writes the three strings and then the
 * string array, and the Parcel constructor reads them in that order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * A mention (@name) in a reply: the user id, the name as typed and the names it shows as.
 */
public class AtToInfo implements Parcelable, Serializable {

    /**
     * Fixed so that Java serialization of this class does not depend on a computed version id.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private String content;
    private String[] displayNames;

    public AtToInfo() {
    }

    /**
     * Sets only uid and name; content and displayNames stay null until they are set.
     */
    public AtToInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    protected AtToInfo(Parcel in) {
        uid = in.readString();
        name = in.readString();
        content = in.readString();
        // createStringArray gives back null when a null array was written, so a missing
        // displayNames survives a round trip.
        displayNames = in.createStringArray();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getDisplayNames() {
        return displayNames;
    }

    public void setDisplayNames(String[] displayNames) {
        this.displayNames = displayNames;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(content);
        // Written last, after the three strings, matching the constructor's read order.
        dest.writeStringArray(displayNames);
    }

    /**
     * Android looks this CREATOR up by name to rebuild AtToInfo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AtToInfo> CREATOR = new AtToInfoCreator();
}
