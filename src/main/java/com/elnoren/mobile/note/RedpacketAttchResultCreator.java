/*
 * Parcelable creator that rebuilds RedpacketAttchResult objects through their Parcel constructor
 * and allocates typed arrays; the untyped interface methods delegate to the typed helpers.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class RedpacketAttchResultCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createResult(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public RedpacketAttchResult createResult(Parcel source) {
        return new RedpacketAttchResult(source);
    }

    public RedpacketAttchResult[] createArray(int size) {
        return new RedpacketAttchResult[size];
    }

}
