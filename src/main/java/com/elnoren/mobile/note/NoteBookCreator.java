/*
 * Rebuilds NoteBook objects from a parcel by handing the parcel to NoteBook's parcel constructor,
 * and makes NoteBook arrays of a requested size.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for NoteBook.
 */
final class NoteBookCreator implements Parcelable.Creator<NoteBook> {

    @Override
    public NoteBook createFromParcel(Parcel source) {
        return new NoteBook(source);
    }

    @Override
    public NoteBook[] newArray(int size) {
        return new NoteBook[size];
    }
}
