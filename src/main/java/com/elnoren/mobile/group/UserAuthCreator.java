/*
 * Rebuilds UserAuth objects from a Parcel through UserAuth's Parcel constructor, and makes arrays
 * of them for Parcelable.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for UserAuth. */
final class UserAuthCreator implements Parcelable.Creator<UserAuth> {

    @Override
    public UserAuth createFromParcel(Parcel in) {
        return new UserAuth(in);
    }

    @Override
    public UserAuth[] newArray(int size) {
        return new UserAuth[size];
    }
}
