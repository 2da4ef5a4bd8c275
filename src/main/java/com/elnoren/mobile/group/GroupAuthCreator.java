/*
 * Builds GroupAuth objects from a Parcel by passing it to GroupAuth's Parcel constructor, and
 * makes empty GroupAuth arrays of a given size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for GroupAuth. */
final class GroupAuthCreator implements Parcelable.Creator<GroupAuth> {

    @Override
    public GroupAuth createFromParcel(Parcel in) {
        return new GroupAuth(in);
    }

    @Override
    public GroupAuth[] newArray(int size) {
        return new GroupAuth[size];
    }
}
