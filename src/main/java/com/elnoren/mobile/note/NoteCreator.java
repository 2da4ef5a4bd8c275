/*
 * Rebuilds Note objects from a parcel by handing it to Note's parcel constructor, and makes Note
 * arrays of a requested size.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for Note.
 */
final class NoteCreator implements Parcelable.Creator<Note> {

    @Override
    public Note createFromParcel(Parcel source) {
        return new Note(source);
    }

    @Override
    public Note[] newArray(int size) {
        return new Note[size];
    }
}
