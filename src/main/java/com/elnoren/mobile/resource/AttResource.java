/*
 * Carries an attached library folder's content text and creator id between Android components as a
 * Parcelable, with AttResourceCreator rebuilding it through the Parcel constructor.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A library resource (folder) attached to a message or topic: its content JSON and creator.
 */
public class AttResource implements Parcelable {

    private String content;
    private String creatorId;

    public AttResource() {
    }

    /**
     * Reads content before creatorId, the same order writeToParcel writes them; a field added to
     * one method must go to the same position in the other, or every later string shifts.
     */
    protected AttResource(Parcel in) {
        content = in.readString();
        creatorId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(creatorId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttResource> CREATOR = new AttResourceCreator();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }
}
