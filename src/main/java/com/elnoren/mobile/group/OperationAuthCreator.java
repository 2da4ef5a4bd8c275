/*
 * Rebuilds OperationAuth objects through OperationAuth's Parcel constructor and makes typed arrays
 * for Android's Parcelable machinery.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for OperationAuth. */
final class OperationAuthCreator implements Parcelable.Creator<OperationAuth> {

    @Override
    public OperationAuth createFromParcel(Parcel in) {
        return new OperationAuth(in);
    }

    @Override
    public OperationAuth[] newArray(int size) {
        return new OperationAuth[size];
    }
}
