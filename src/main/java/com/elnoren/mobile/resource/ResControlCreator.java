/*
 * Parcelable creator for ResControl: createFromParcel delegates to readResControl, which calls the
 * Parcel constructor, and newArray delegates to newResControlArray, which allocates an array of
 * the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class ResControlCreator implements Parcelable.Creator {
    ResControlCreator() {
    }

    @Override
    public ResControl createFromParcel(Parcel parcel) {
        return readResControl(parcel);
    }

    @Override
    public ResControl[] newArray(int size) {
        return newResControlArray(size);
    }

    public ResControl readResControl(Parcel parcel) {
        return new ResControl(parcel);
    }

    public ResControl[] newResControlArray(int size) {
        return new ResControl[size];
    }
}
