/*
 * Raw Parcelable creator for ResTopic. createFromParcel delegates to create, which calls
 * ResTopic's Parcel constructor, and newArray delegates to createArray, which allocates a
 * null-filled ResTopic array of the given size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class ResTopicCreator
    implements Parcelable.Creator
{

    ResTopicCreator()
    {
    }

    public ResTopic create(Parcel parcel)
    {
        return new ResTopic(parcel);
    }

    public ResTopic[] createArray(int i)
    {
        return new ResTopic[i];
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
