/*
 * Builds AttTopic objects from a Parcel through AttTopic's protected Parcel constructor, and empty
 * typed arrays, for AttTopic.CREATOR.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for AttTopic. */
final class AttTopicCreator implements Parcelable.Creator<AttTopic> {

    @Override
    public AttTopic createFromParcel(Parcel in) {
        return new AttTopic(in);
    }

    @Override
    public AttTopic[] newArray(int size) {
        return new AttTopic[size];
    }
}
