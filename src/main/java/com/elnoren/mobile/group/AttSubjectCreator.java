/*
 * Builds AttSubject objects from a Parcel through AttSubject's protected Parcel constructor, and
 * empty typed arrays of a given size, for AttSubject.CREATOR.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for AttSubject. */
final class AttSubjectCreator implements Parcelable.Creator<AttSubject> {

    @Override
    public AttSubject createFromParcel(Parcel in) {
        return new AttSubject(in);
    }

    @Override
    public AttSubject[] newArray(int size) {
        return new AttSubject[size];
    }
}
