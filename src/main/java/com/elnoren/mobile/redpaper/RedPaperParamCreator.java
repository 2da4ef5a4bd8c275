/*
 * Rebuilds RedPaperParam objects from a Parcel by handing it to their Parcel constructor, and
 * sizes typed arrays for the Parcelable framework.
 */
package com.elnoren.mobile.redpaper;

import android.os.Parcel;
import android.os.Parcelable;

final class RedPaperParamCreator implements Parcelable.Creator<RedPaperParam> {

    @Override
    public RedPaperParam createFromParcel(Parcel in) {
        return new RedPaperParam(in);
    }

    @Override
    public RedPaperParam[] newArray(int size) {
        return new RedPaperParam[size];
    }
}
