/*
 * Parcelable creator for TalentData: rebuilds one through its Parcel constructor and makes
 * TalentData arrays of the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class TalentDataCreator implements Parcelable.Creator
{
    public TalentData createFromParcel(Parcel source)
    {
        return new TalentData(source);
    }
    public TalentData[] newArray(int size)
    {
        return new TalentData[size];
    }
}
