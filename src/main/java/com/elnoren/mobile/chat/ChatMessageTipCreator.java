/*
 * Parcelable creator for ChatMessageTip. createFromParcel defers to the tip's Parcel constructor,
 * and newArray returns an empty typed array of the given length, every slot null.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class ChatMessageTipCreator implements Parcelable.Creator{
    @Override
    public Object createFromParcel(Parcel source) {
        return createTip(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createTipArray(size);
    }

    public ChatMessageTip createTip(Parcel parcel) {
        return new ChatMessageTip(parcel);
    }

    public ChatMessageTip[] createTipArray(int size) {
        return new ChatMessageTip[size];
    }
}
