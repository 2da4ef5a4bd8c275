/*
 * Parcelable creator that rebuilds a Region through its Parcel constructor and allocates typed
 * Region arrays; the overridden methods delegate to the public helpers.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionCreator implements Parcelable.Creator {
    RegionCreator() {
    }

    @Override
    public Region createFromParcel(Parcel parcel) {
        return readRegion(parcel);
    }

    @Override
    public Region[] newArray(int size) {
        return newRegionArray(size);
    }

    public Region readRegion(Parcel parcel) {
        return new Region(parcel);
    }

    public Region[] newRegionArray(int size) {
        return new Region[size];
    }
}
