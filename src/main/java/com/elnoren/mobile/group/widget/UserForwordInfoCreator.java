/*
 * Rebuilds UserForwordInfo objects from a Parcel through its protected constructor, which this
 * class can reach because both share a package, and makes typed arrays of them.
 */
package com.elnoren.mobile.group.widget;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for UserForwordInfo. */
final class UserForwordInfoCreator implements Parcelable.Creator<UserForwordInfo> {

    @Override
    public UserForwordInfo createFromParcel(Parcel in) {
        return new UserForwordInfo(in);
    }

    @Override
    public UserForwordInfo[] newArray(int size) {
        return new UserForwordInfo[size];
    }
}
