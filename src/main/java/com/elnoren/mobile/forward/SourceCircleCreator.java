/*
 * Parcelable creator for SourceCircle. The raw Creator methods delegate to typed helpers that call
 * the Parcel constructor or allocate a SourceCircle array.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class SourceCircleCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        // The array is typed as SourceCircle[] so callers can cast it.
        return newSourceCircleArray(size);
    }

    public SourceCircle readFromParcel(Parcel source) {
        return new SourceCircle(source);
    }

    public SourceCircle[] newSourceCircleArray(int size) {
        return new SourceCircle[size];
    }
}
