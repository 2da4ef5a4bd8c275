/*
 * Rebuilds GroupMember objects from a Parcel through GroupMember's own Parcel constructor and
 * makes typed arrays for Android's Parcelable machinery.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for GroupMember. */
final class GroupMemberCreator implements Parcelable.Creator<GroupMember> {

    @Override
    public GroupMember createFromParcel(Parcel in) {
        return new GroupMember(in);
    }

    @Override
    public GroupMember[] newArray(int size) {
        return new GroupMember[size];
    }
}
