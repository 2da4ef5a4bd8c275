/*
 * Rebuilds NoteGroup objects from a parcel through NoteGroup's parcel constructor, and makes
 * NoteGroup arrays of a requested size for the Parcelable machinery.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for NoteGroup.
 */
final class NoteGroupCreator implements Parcelable.Creator<NoteGroup> {

    @Override
    public NoteGroup createFromParcel(Parcel source) {
        return new NoteGroup(source);
    }

    @Override
    public NoteGroup[] newArray(int size) {
        return new NoteGroup[size];
    }
}
