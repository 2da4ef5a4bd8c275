/*
 * Rebuilds a SubFlowerData from a Parcel through its protected constructor, and makes typed arrays
 * for Android's Parcelable machinery.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

final class SubFlowerDataCreator implements Parcelable.Creator<SubFlowerData> {
    @Override
    public SubFlowerData createFromParcel(Parcel source) {
        return new SubFlowerData(source);
    }

    @Override
    public SubFlowerData[] newArray(int size) {
        return new SubFlowerData[size];
    }
}
