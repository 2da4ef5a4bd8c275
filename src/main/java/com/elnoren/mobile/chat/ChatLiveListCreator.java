/*
 * Lets Parcel rebuild ChatLiveList objects. The untyped Creator methods forward to typed helpers,
 * one calling the Parcel constructor and one allocating an array whose slots all start null.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class ChatLiveListCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createLiveList(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createLiveListArray(size);
    }

    public ChatLiveList createLiveList(Parcel parcel) {
        return new ChatLiveList(parcel);
    }

    public ChatLiveList[] createLiveListArray(int size) {
        return new ChatLiveList[size];
    }
}
