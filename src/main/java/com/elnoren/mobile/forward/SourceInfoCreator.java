/*
 * Parcelable creator for SourceInfo. The raw Creator methods delegate to typed helpers that call
 * the Parcel constructor or allocate a SourceInfo array.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class SourceInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        // The array is typed as SourceInfo[] so callers can cast it.
        return newSourceInfoArray(size);
    }

    public SourceInfo readFromParcel(Parcel source) {
        return new SourceInfo(source);
    }

    public SourceInfo[] newSourceInfoArray(int size) {
        return new SourceInfo[size];
    }
}
