/*
 * Parcelable creator for ImAccountInfo. createFromParcel builds an instance from the Parcel
 * constructor, and newArray allocates a typed array of the requested size.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class ImAccountInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createAccount(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createAccountArray(size);
    }

    public ImAccountInfo createAccount(Parcel parcel) {
        return new ImAccountInfo(parcel);
    }

    public ImAccountInfo[] createAccountArray(int size) {
        return new ImAccountInfo[size];
    }
}
