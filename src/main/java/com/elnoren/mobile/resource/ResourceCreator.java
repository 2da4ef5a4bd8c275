/*
 * Rebuilds Resource objects from a Parcel through Resource's Parcel constructor, and allocates
 * Resource arrays when Android unparcels them.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class ResourceCreator implements Parcelable.Creator<Resource> {
    @Override
    public Resource createFromParcel(Parcel source) {
        return new Resource(source);
    }

    @Override
    public Resource[] newArray(int size) {
        return new Resource[size];
    }
}
