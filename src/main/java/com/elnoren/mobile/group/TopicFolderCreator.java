/*
 * Rebuilds a TopicFolder from a Parcel through its Parcel constructor, and makes empty TopicFolder
 * arrays of a given size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for TopicFolder. */
final class TopicFolderCreator implements Parcelable.Creator<TopicFolder> {

    @Override
    public TopicFolder createFromParcel(Parcel in) {
        return new TopicFolder(in);
    }

    @Override
    public TopicFolder[] newArray(int size) {
        return new TopicFolder[size];
    }
}
