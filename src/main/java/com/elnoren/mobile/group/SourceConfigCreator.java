/*
 * Gives the Parcelable system SourceConfig's Parcel constructor for single objects and a plain
 * array of the requested size for many.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for SourceConfig. */
final class SourceConfigCreator implements Parcelable.Creator<SourceConfig> {

    @Override
    public SourceConfig createFromParcel(Parcel in) {
        return new SourceConfig(in);
    }

    @Override
    public SourceConfig[] newArray(int size) {
        return new SourceConfig[size];
    }
}
