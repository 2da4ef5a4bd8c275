/*
 * Rebuilds ClassTheme objects for Parcel. Both interface methods forward to typed helpers: one
 * calls the Parcel constructor, the other allocates an array of nulls.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class ClassThemeCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createTheme(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createThemeArray(size);
    }

    public ClassTheme createTheme(Parcel parcel) {
        return new ClassTheme(parcel);
    }

    public ClassTheme[] createThemeArray(int size) {
        return new ClassTheme[size];
    }
}
