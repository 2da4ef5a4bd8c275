/*
 * Parcelable creator for FolderInfo: rebuilds one through its Parcel constructor and makes
 * FolderInfo arrays of the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class FolderInfoCreator implements Parcelable.Creator
{
    public FolderInfo createFromParcel(Parcel source)
    {
        return new FolderInfo(source);
    }
    public FolderInfo[] newArray(int size)
    {
        return new FolderInfo[size];
    }
}
