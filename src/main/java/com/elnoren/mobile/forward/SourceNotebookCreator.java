/*
 * Parcelable creator for SourceNotebook. The raw Creator methods delegate to typed helpers that
 * call the Parcel constructor or allocate a SourceNotebook array.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class SourceNotebookCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        // The array is typed as SourceNotebook[] so callers can cast it.
        return newSourceNotebookArray(size);
    }

    public SourceNotebook readFromParcel(Parcel source) {
        return new SourceNotebook(source);
    }

    public SourceNotebook[] newSourceNotebookArray(int size) {
        return new SourceNotebook[size];
    }
}
