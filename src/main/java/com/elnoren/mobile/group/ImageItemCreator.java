/*
 * Rebuilds ImageItem objects through ImageItem's Parcel constructor and makes typed arrays for
 * Android's Parcelable machinery.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for ImageItem. */
final class ImageItemCreator implements Parcelable.Creator<ImageItem> {

    @Override
    public ImageItem createFromParcel(Parcel in) {
        return new ImageItem(in);
    }

    @Override
    public ImageItem[] newArray(int size) {
        return new ImageItem[size];
    }
}
