/*
 * Rebuilds GroupMessage objects through GroupMessage's Parcel constructor and makes typed arrays
 * for Android's Parcelable machinery.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for GroupMessage. */
final class GroupMessageCreator implements Parcelable.Creator<GroupMessage> {

    @Override
    public GroupMessage createFromParcel(Parcel in) {
        return new GroupMessage(in);
    }

    @Override
    public GroupMessage[] newArray(int size) {
        return new GroupMessage[size];
    }
}
