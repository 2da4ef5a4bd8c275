/*
 * Rebuilds course attachments from a Parcel through their Parcel constructor, and makes typed
 * arrays for the framework.
 */
package com.elnoren.mobile.opencourse;

import android.os.Parcel;
import android.os.Parcelable;

final class Att_CourseInfoCreator implements Parcelable.Creator<Att_CourseInfo> {

    @Override
    public Att_CourseInfo createFromParcel(Parcel source) {
        return new Att_CourseInfo(source);
    }

    @Override
    public Att_CourseInfo[] newArray(int size) {
        return new Att_CourseInfo[size];
    }
}
