/*
 * Rebuilds NoteImage objects from a Parcel through the NoteImage(Parcel) constructor; newArray
 * returns arrays whose slots all start null.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for NoteImage.
 */
final class NoteImageCreator implements Parcelable.Creator<NoteImage> {

    @Override
    public NoteImage createFromParcel(Parcel source) {
        return new NoteImage(source);
    }

    @Override
    public NoteImage[] newArray(int size) {
        return new NoteImage[size];
    }
}
