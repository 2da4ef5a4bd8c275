/*
 * Parcelable creator for SourceData. The raw Creator methods delegate to typed helpers that call
 * the Parcel constructor or allocate a SourceData array.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class SourceDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        // The array is typed as SourceData[] so callers can cast it.
        return newSourceDataArray(size);
    }

    public SourceData readFromParcel(Parcel source) {
        return new SourceData(source);
    }

    public SourceData[] newSourceDataArray(int size) {
        return new SourceData[size];
    }
}
