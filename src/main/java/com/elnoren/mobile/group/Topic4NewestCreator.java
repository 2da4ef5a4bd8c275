/*
 * Lets the Parcelable system rebuild Topic4Newest through its Parcel constructor, which leaves
 * flowerData null, and make arrays of the asked size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for Topic4Newest. */
final class Topic4NewestCreator implements Parcelable.Creator<Topic4Newest> {

    @Override
    public Topic4Newest createFromParcel(Parcel in) {
        return new Topic4Newest(in);
    }

    @Override
    public Topic4Newest[] newArray(int size) {
        return new Topic4Newest[size];
    }
}
