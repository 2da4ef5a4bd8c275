/*
 * Rebuilds LastReply objects through LastReply's Parcel constructor and makes typed arrays for
 * Android's Parcelable machinery.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for LastReply. */
final class LastReplyCreator implements Parcelable.Creator<LastReply> {

    @Override
    public LastReply createFromParcel(Parcel in) {
        return new LastReply(in);
    }

    @Override
    public LastReply[] newArray(int size) {
        return new LastReply[size];
    }
}
