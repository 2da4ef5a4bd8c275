/*
 * Parcelable creator for SubjectData: rebuilds one through its Parcel constructor and makes
 * SubjectData arrays of the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class SubjectDataCreator implements Parcelable.Creator
{
    public SubjectData createFromParcel(Parcel source)
    {
        return new SubjectData(source);
    }
    public SubjectData[] newArray(int size)
    {
        return new SubjectData[size];
    }
}
