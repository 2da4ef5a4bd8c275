/*
 * Parcelable.Creator for ForwardEmail: it rebuilds an instance through its Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class ForwardEmailCreator implements Parcelable.Creator {

    @Override
    public ForwardEmail createFromParcel(Parcel source) {
        return new ForwardEmail(source);
    }

    @Override
    public ForwardEmail[] newArray(int size) {
        return new ForwardEmail[size];
    }
}
