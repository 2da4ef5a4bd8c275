/*
 * Parcelable creator for SubscribePublicCnt: rebuilds one through its Parcel constructor and makes
 * SubscribePublicCnt arrays of the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class SubscribePublicCntCreator implements Parcelable.Creator
{
    public SubscribePublicCnt createFromParcel(Parcel source)
    {
        return new SubscribePublicCnt(source);
    }
    public SubscribePublicCnt[] newArray(int size)
    {
        return new SubscribePublicCnt[size];
    }
}
