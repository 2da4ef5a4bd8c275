/*
 * Parcelable creator for PullLinks: createFromParcel hands the parcel to the PullLinks(Parcel)
 * constructor, and newArray allocates an array of the requested size.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

final class PullLinksCreator implements Parcelable.Creator<PullLinks> {

    @Override
    public PullLinks createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public PullLinks[] newArray(int size) {
        return createArray(size);
    }

    public PullLinks readFromParcel(Parcel in) {
        return new PullLinks(in);
    }

    public PullLinks[] createArray(int size) {
        return new PullLinks[size];
    }

}
