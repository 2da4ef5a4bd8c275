/*
 * Parcelable creator for Folder: rebuilds one through its Parcel constructor and makes Folder
 * arrays of the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class FolderCreator implements Parcelable.Creator
{
    public Folder createFromParcel(Parcel source)
    {
        return new Folder(source);
    }
    public Folder[] newArray(int size)
    {
        return new Folder[size];
    }
}
