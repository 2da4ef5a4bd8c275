/*
 * Hands the Parcelable system SubjectSettings' Parcel constructor, which also rebuilds the nested
 * SourceConfig, and makes arrays of the asked size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for SubjectSettings. */
final class SubjectSettingsCreator implements Parcelable.Creator<SubjectSettings> {

    @Override
    public SubjectSettings createFromParcel(Parcel in) {
        return new SubjectSettings(in);
    }

    @Override
    public SubjectSettings[] newArray(int size) {
        return new SubjectSettings[size];
    }
}
