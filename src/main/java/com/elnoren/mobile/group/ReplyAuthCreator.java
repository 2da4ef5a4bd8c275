/*
 * Lets the Parcelable system rebuild ReplyAuth through its Parcel constructor and allocate arrays
 * whose slots start out null.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for ReplyAuth. */
final class ReplyAuthCreator implements Parcelable.Creator<ReplyAuth> {

    @Override
    public ReplyAuth createFromParcel(Parcel in) {
        return new ReplyAuth(in);
    }

    @Override
    public ReplyAuth[] newArray(int size) {
        return new ReplyAuth[size];
    }
}
