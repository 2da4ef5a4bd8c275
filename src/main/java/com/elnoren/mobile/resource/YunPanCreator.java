/*
 * Parcelable creator for YunPan: rebuilds one through its Parcel constructor and makes YunPan
 * arrays of the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class YunPanCreator implements Parcelable.Creator
{
    public YunPan createFromParcel(Parcel source)
    {
        return new YunPan(source);
    }
    public YunPan[] newArray(int size)
    {
        return new YunPan[size];
    }
}
