/*
 * Rebuilds AttNote objects from a Parcel through AttNote's Parcel constructor, and makes arrays of
 * it.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AttNote.
 */
final class AttNoteCreator implements Parcelable.Creator<AttNote> {

    @Override
    public AttNote createFromParcel(Parcel source) {
        return new AttNote(source);
    }

    @Override
    public AttNote[] newArray(int size) {
        // Every slot of the new array starts null.
        return new AttNote[size];
    }
}
