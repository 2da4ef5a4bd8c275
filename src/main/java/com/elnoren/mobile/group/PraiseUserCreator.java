/*
 * Hands PraiseUser's Parcel constructor to the Parcelable system, which uses it to rebuild one
 * object or to size an array.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for PraiseUser. */
final class PraiseUserCreator implements Parcelable.Creator<PraiseUser> {

    @Override
    public PraiseUser createFromParcel(Parcel in) {
        return new PraiseUser(in);
    }

    @Override
    public PraiseUser[] newArray(int size) {
        return new PraiseUser[size];
    }
}
