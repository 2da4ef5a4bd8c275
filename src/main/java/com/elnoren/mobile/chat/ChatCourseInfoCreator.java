/*
 * Rebuilds ChatCourseInfo objects from a Parcel for Android's Parcelable system. createFromParcel
 * and newArray hand off to typed helpers that call the Parcel constructor or allocate an array of
 * nulls.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class ChatCourseInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createCourse(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createCourseArray(size);
    }

    public ChatCourseInfo createCourse(Parcel parcel) {
        return new ChatCourseInfo(parcel);
    }

    public ChatCourseInfo[] createCourseArray(int size) {
        return new ChatCourseInfo[size];
    }
}
