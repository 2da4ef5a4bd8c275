package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for AttStudyRoom; the AttStudyRoom(Parcel) constructor must read fields in the order they
 * were written.
 */
final class AttStudyRoomCreator implements Parcelable.Creator
{
    public AttStudyRoom createFromParcel(Parcel source)
    {
        return new AttStudyRoom(source);
    }
    public AttStudyRoom[] newArray(int size)
    {
        return new AttStudyRoom[size];
    }
}
