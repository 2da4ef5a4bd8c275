/*
 * Holds a user's puid and a count and carries them across Parcels. It writes puid then cnt and
 * reads them back in that same order.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How many public subscriptions a user has.
 */
public class SubscribePublicCnt implements Parcelable {

    private String puid;
    private int cnt;

    public SubscribePublicCnt() {
    }

    /**
     * Reads puid, then cnt, matching writeToParcel's order. Reordering either side breaks the
     * other.
     */
    protected SubscribePublicCnt(Parcel in) {
        puid = in.readString();
        cnt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(puid);
        dest.writeInt(cnt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by this exact name when the platform unparcels.
     */
    public static final Creator<SubscribePublicCnt> CREATOR = new SubscribePublicCntCreator();

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
