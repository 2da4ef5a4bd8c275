/*
 * Rebuilds AtToInfo objects from a Parcel through AtToInfo's Parcel constructor, and makes typed
 * arrays of them.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for AtToInfo. */
final class AtToInfoCreator implements Parcelable.Creator<AtToInfo> {

    @Override
    public AtToInfo createFromParcel(Parcel in) {
        return new AtToInfo(in);
    }

    @Override
    public AtToInfo[] newArray(int size) {
        // Returns an array of nulls of the given size, for Parcel to fill in.
        return new AtToInfo[size];
    }
}
