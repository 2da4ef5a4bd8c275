/*
 * Parcelable creator for InviteUnit: rebuilds one through its Parcel constructor and makes
 * InviteUnit arrays of the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class InviteUnitCreator implements Parcelable.Creator
{
    public InviteUnit createFromParcel(Parcel source)
    {
        return new InviteUnit(source);
    }
    public InviteUnit[] newArray(int size)
    {
        return new InviteUnit[size];
    }
}
