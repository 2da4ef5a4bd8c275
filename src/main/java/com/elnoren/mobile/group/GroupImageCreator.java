/*
 * Rebuilds GroupImage objects from a Parcel through GroupImage's own Parcel constructor and makes
 * typed arrays for Android's Parcelable machinery.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for GroupImage. */
final class GroupImageCreator implements Parcelable.Creator<GroupImage> {

    @Override
    public GroupImage createFromParcel(Parcel in) {
        return new GroupImage(in);
    }

    @Override
    public GroupImage[] newArray(int size) {
        return new GroupImage[size];
    }
}
