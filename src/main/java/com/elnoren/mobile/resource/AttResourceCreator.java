package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for AttResource; the AttResource(Parcel) constructor must read fields in the order they
 * were written.
 */
final class AttResourceCreator implements Parcelable.Creator
{
    public AttResource createFromParcel(Parcel source)
    {
        return new AttResource(source);
    }
    public AttResource[] newArray(int size)
    {
        return new AttResource[size];
    }
}
