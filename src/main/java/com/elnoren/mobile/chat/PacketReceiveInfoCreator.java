package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a PacketReceiveInfo from a parcel and makes typed arrays for the platform.
 */
final class PacketReceiveInfoCreator implements Parcelable.Creator<PacketReceiveInfo> {
    @Override
    public PacketReceiveInfo createFromParcel(Parcel source) {
        return new PacketReceiveInfo(source);
    }

    @Override
    public PacketReceiveInfo[] newArray(int size) {
        return new PacketReceiveInfo[size];
    }
}
