/*
 * Rebuilds NotifyHistory objects from a Parcel through NotifyHistory's Parcel constructor, and
 * allocates arrays for Parcelable unmarshalling. newArray returns an array whose slots are all
 * null.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

final class NotifyHistoryCreator implements Parcelable.Creator {

    @Override
    public NotifyHistory createFromParcel(Parcel source) {
        return readHistory(source);
    }

    @Override
    public NotifyHistory[] newArray(int size) {
        return createHistoryArray(size);
    }

    public NotifyHistory readHistory(Parcel parcel) {
        return new NotifyHistory(parcel);
    }

    public NotifyHistory[] createHistoryArray(int size) {
        return new NotifyHistory[size];
    }

}
