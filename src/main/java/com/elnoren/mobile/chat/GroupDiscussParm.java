/*
 * Carries groupId, groupbbsid and a record flag between Android components as a Parcelable.
 * writeToParcel and the protected Parcel constructor must handle the three fields in the same
 * order.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupDiscussParm implements Parcelable {
    private String groupId;
    private String groupbbsid;
    private boolean needRecord;//是否需要记录

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupbbsid() {
        return groupbbsid;
    }

    public void setGroupbbsid(String groupbbsid) {
        this.groupbbsid = groupbbsid;
    }

    public boolean isNeedRecord() {
        return needRecord;
    }

    public void setNeedRecord(boolean needRecord) {
        this.needRecord = needRecord;
    }

    public static final Creator<GroupDiscussParm> CREATOR = new GroupDiscussParmCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings, then the flag as one byte, 1 for true; the Parcel constructor depends on
        // exactly this order.
        dest.writeString(this.groupId);
        dest.writeString(this.groupbbsid);
        dest.writeByte(this.needRecord ? (byte) 1 : (byte) 0);
    }

    public GroupDiscussParm() {
    }

    /**
     * Reads in write order, and any nonzero byte counts as true.
     */
    protected GroupDiscussParm(Parcel in) {
        this.groupId = in.readString();
        this.groupbbsid = in.readString();
        this.needRecord = in.readByte() != 0;
    }
}
