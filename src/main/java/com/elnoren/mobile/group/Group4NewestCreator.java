/*
 * Builds Group4Newest objects from a Parcel through the protected Parcel constructor, and empty
 * arrays of a requested size, for Group4Newest.CREATOR.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for Group4Newest. */
final class Group4NewestCreator implements Parcelable.Creator<Group4Newest> {

    @Override
    public Group4Newest createFromParcel(Parcel in) {
        return new Group4Newest(in);
    }

    @Override
    public Group4Newest[] newArray(int size) {
        return new Group4Newest[size];
    }
}
