/*
 * Rebuilds AttGroup objects from a Parcel through AttGroup's Parcel constructor, and makes typed
 * arrays of them.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for AttGroup. */
final class AttGroupCreator implements Parcelable.Creator<AttGroup> {

    @Override
    public AttGroup createFromParcel(Parcel in) {
        return new AttGroup(in);
    }

    @Override
    public AttGroup[] newArray(int size) {
        // The array holds only nulls, and Parcel fills in its entries.
        return new AttGroup[size];
    }
}
