package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a AttChatCourse from a parcel and makes typed arrays for the platform.
 */
final class AttChatCourseCreator implements Parcelable.Creator<AttChatCourse> {
    @Override
    public AttChatCourse createFromParcel(Parcel source) {
        return new AttChatCourse(source);
    }

    @Override
    public AttChatCourse[] newArray(int size) {
        return new AttChatCourse[size];
    }
}
