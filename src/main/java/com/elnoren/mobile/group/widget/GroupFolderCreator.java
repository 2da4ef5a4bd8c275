/*
 * Rebuilds GroupFolder objects from a Parcel through GroupFolder's Parcel constructor, and makes
 * typed arrays of them for the Parcelable framework.
 */
package com.elnoren.mobile.group.widget;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for GroupFolder. */
final class GroupFolderCreator implements Parcelable.Creator<GroupFolder> {

    @Override
    public GroupFolder createFromParcel(Parcel in) {
        return new GroupFolder(in);
    }

    @Override
    public GroupFolder[] newArray(int size) {
        return new GroupFolder[size];
    }
}
