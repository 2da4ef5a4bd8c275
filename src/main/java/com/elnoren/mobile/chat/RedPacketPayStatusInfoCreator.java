/*
 * Parcelable creator for RedPacketPayStatusInfo. createFromParcel forwards to a helper that calls
 * the class's Parcel constructor, and newArray forwards to one that allocates a typed array with
 * every slot null.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class RedPacketPayStatusInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createPayStatus(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createPayStatusArray(size);
    }

    public RedPacketPayStatusInfo createPayStatus(Parcel parcel) {
        return new RedPacketPayStatusInfo(parcel);
    }

    public RedPacketPayStatusInfo[] createPayStatusArray(int size) {
        return new RedPacketPayStatusInfo[size];
    }
}
