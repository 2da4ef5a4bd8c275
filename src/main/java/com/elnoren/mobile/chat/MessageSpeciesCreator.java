package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MessageSpecies from a parcel and makes typed arrays for the platform.
 */
final class MessageSpeciesCreator implements Parcelable.Creator<MessageSpecies> {
    @Override
    public MessageSpecies createFromParcel(Parcel source) {
        return new MessageSpecies(source);
    }

    @Override
    public MessageSpecies[] newArray(int size) {
        return new MessageSpecies[size];
    }
}
