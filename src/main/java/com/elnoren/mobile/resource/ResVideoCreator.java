/*
 * Raw Parcelable creator for ResVideo. createFromParcel delegates to create, which calls
 * ResVideo's Parcel constructor, and newArray delegates to createArray, which allocates a
 * null-filled ResVideo array of the given size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class ResVideoCreator
    implements Parcelable.Creator
{

    ResVideoCreator()
    {
    }

    public ResVideo create(Parcel parcel)
    {
        return new ResVideo(parcel);
    }

    public ResVideo[] createArray(int i)
    {
        return new ResVideo[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return create(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return createArray(i);
    }
}
