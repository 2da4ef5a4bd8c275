/*
 * Builds ForwardFrom objects from a Parcel through the protected Parcel constructor, and empty
 * arrays of a requested size, for ForwardFrom.CREATOR.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for ForwardFrom. */
final class ForwardFromCreator implements Parcelable.Creator<ForwardFrom> {

    @Override
    public ForwardFrom createFromParcel(Parcel in) {
        return new ForwardFrom(in);
    }

    @Override
    public ForwardFrom[] newArray(int size) {
        return new ForwardFrom[size];
    }
}
