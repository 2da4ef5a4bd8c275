/*
 * Rebuilds LastTopic objects through LastTopic's Parcel constructor and makes typed arrays for
 * Android's Parcelable machinery.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for LastTopic. */
final class LastTopicCreator implements Parcelable.Creator<LastTopic> {

    @Override
    public LastTopic createFromParcel(Parcel in) {
        return new LastTopic(in);
    }

    @Override
    public LastTopic[] newArray(int size) {
        return new LastTopic[size];
    }
}
