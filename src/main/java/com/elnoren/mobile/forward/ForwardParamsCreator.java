/*
 * Parcelable creator for ForwardParams: it rebuilds each item through the Parcel constructor and
 * makes arrays of the requested size.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class ForwardParamsCreator implements Parcelable.Creator<ForwardParams> {
    @Override
    public ForwardParams createFromParcel(Parcel source) {
        return new ForwardParams(source);
    }

    @Override
    public ForwardParams[] newArray(int size) {
        return new ForwardParams[size];
    }
}
