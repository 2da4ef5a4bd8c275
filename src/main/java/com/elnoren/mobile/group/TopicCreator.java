/*
 * Rebuilds a Topic from a Parcel through Topic's Parcel constructor, and makes empty Topic arrays
 * of a given size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for Topic. */
final class TopicCreator implements Parcelable.Creator<Topic> {

    @Override
    public Topic createFromParcel(Parcel in) {
        return new Topic(in);
    }

    @Override
    public Topic[] newArray(int size) {
        return new Topic[size];
    }
}
