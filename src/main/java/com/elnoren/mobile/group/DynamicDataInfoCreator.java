/*
 * Builds DynamicDataInfo objects from a Parcel through the protected Parcel constructor, and empty
 * arrays of a given size, for DynamicDataInfo.CREATOR.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for DynamicDataInfo. */
final class DynamicDataInfoCreator implements Parcelable.Creator<DynamicDataInfo> {

    @Override
    public DynamicDataInfo createFromParcel(Parcel in) {
        return new DynamicDataInfo(in);
    }

    @Override
    public DynamicDataInfo[] newArray(int size) {
        return new DynamicDataInfo[size];
    }
}
