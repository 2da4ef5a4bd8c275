/*
 * Rebuilds AttGroupInfo objects from a Parcel through AttGroupInfo's Parcel constructor, and makes
 * typed arrays of them.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for AttGroupInfo. */
final class AttGroupInfoCreator implements Parcelable.Creator<AttGroupInfo> {

    @Override
    public AttGroupInfo createFromParcel(Parcel in) {
        return new AttGroupInfo(in);
    }

    @Override
    public AttGroupInfo[] newArray(int size) {
        // Returns an array of nulls of the requested size, which Parcel then fills with the
        // rebuilt entries.
        return new AttGroupInfo[size];
    }
}
