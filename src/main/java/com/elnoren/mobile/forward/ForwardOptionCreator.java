/*
 * Parcelable creator for ForwardOption: it builds each item through the Parcel constructor and
 * gives typed arrays of the requested size.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class ForwardOptionCreator implements Parcelable.Creator<ForwardOption> {
    @Override
    public ForwardOption createFromParcel(Parcel source) {
        return new ForwardOption(source);
    }

    @Override
    public ForwardOption[] newArray(int size) {
        return new ForwardOption[size];
    }
}
