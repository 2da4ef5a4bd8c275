/*
 * Rebuilds NoteInfo objects from a Parcel through the NoteInfo(Parcel) constructor, and makes
 * NoteInfo arrays of the requested size for array reads.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for NoteInfo.
 */
final class NoteInfoCreator implements Parcelable.Creator<NoteInfo> {

    @Override
    public NoteInfo createFromParcel(Parcel source) {
        return new NoteInfo(source);
    }

    @Override
    public NoteInfo[] newArray(int size) {
        return new NoteInfo[size];
    }
}
