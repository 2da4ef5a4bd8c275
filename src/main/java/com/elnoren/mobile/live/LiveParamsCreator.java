/*
 * Parcelable creator for LiveParams: createFromParcel hands the parcel to the LiveParams(Parcel)
 * constructor, and newArray allocates an array of the requested size.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

final class LiveParamsCreator implements Parcelable.Creator<LiveParams> {

    @Override
    public LiveParams createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public LiveParams[] newArray(int size) {
        return createArray(size);
    }

    public LiveParams readFromParcel(Parcel in) {
        return new LiveParams(in);
    }

    public LiveParams[] createArray(int size) {
        return new LiveParams[size];
    }

}
