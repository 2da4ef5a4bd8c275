/*
 * Builds Group objects from a Parcel through Group's Parcel constructor, and empty Group arrays of
 * a requested size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for Group. */
final class GroupCreator implements Parcelable.Creator<Group> {

    @Override
    public Group createFromParcel(Parcel in) {
        return new Group(in);
    }

    @Override
    public Group[] newArray(int size) {
        return new Group[size];
    }
}
