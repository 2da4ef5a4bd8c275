/*
 * Raw Parcelable creator for ResWeb. createFromParcel delegates to create, which calls ResWeb's
 * Parcel constructor, and newArray delegates to createArray, which allocates a null-filled ResWeb
 * array of the given size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class ResWebCreator
    implements Parcelable.Creator
{

    ResWebCreator()
    {
    }

    public ResWeb create(Parcel parcel)
    {
        return new ResWeb(parcel);
    }

    public ResWeb[] createArray(int size)
    {
        return new ResWeb[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return create(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return createArray(size);
    }
}
