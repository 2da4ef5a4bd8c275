/*
 * Carries an attached study room's uid, pUid and user name between Android components as a
 * Parcelable; AttStudyRoomCreator rebuilds it through the Parcel constructor.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A study room (someone's library) attached to a message or topic.
 */
public class AttStudyRoom implements Parcelable {

    private String uid;
    private String pUid;
    private String userName;

    public AttStudyRoom() {
    }

    /**
     * The three strings come back as uid, pUid, userName, the order writeToParcel wrote them;
     * since all are strings, a swap would not fail but would silently put one value in another
     * field.
     */
    protected AttStudyRoom(Parcel in) {
        uid = in.readString();
        pUid = in.readString();
        userName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(pUid);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttStudyRoom> CREATOR = new AttStudyRoomCreator();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getpUid() {
        return pUid;
    }

    public void setpUid(String pUid) {
        this.pUid = pUid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
