package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for ChatLiveInfo. createFromParcel reads one instance through its Parcel
 * constructor, and newArray returns a null-filled typed array of the requested size.
 */
final class ChatLiveInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createLive(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createLiveArray(size);
    }

    public ChatLiveInfo createLive(Parcel parcel) {
        return new ChatLiveInfo(parcel);
    }

    public ChatLiveInfo[] createLiveArray(int size) {
        return new ChatLiveInfo[size];
    }
}
