/*
 * Raw Parcelable creator for ResNote. createFromParcel delegates to create, which calls ResNote's
 * Parcel constructor, and newArray delegates to createArray, which allocates a null-filled ResNote
 * array of the given size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class ResNoteCreator
    implements Parcelable.Creator
{

    ResNoteCreator()
    {
    }

    public ResNote create(Parcel parcel)
    {
        return new ResNote(parcel);
    }

    public ResNote[] createArray(int i)
    {
        return new ResNote[i];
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
