/*
 * Rebuilds RssCataInfo objects from a Parcel and sizes arrays of them, serving as
 * RssCataInfo.CREATOR.
 */
package com.elnoren.mobile.rss;

import android.os.Parcel;
import android.os.Parcelable;

final class RssCataInfoCreator implements Parcelable.Creator<RssCataInfo> {
    @Override
    public RssCataInfo createFromParcel(Parcel source) {
        return new RssCataInfo(source);
    }

    @Override
    public RssCataInfo[] newArray(int size) {
        return new RssCataInfo[size];
    }
}
