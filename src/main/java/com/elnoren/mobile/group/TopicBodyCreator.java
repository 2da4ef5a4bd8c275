/*
 * Rebuilds a TopicBody from a Parcel through TopicBody's Parcel constructor, and makes empty
 * TopicBody arrays of the requested size for Android's Parcelable machinery.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for TopicBody. */
final class TopicBodyCreator implements Parcelable.Creator<TopicBody> {

    @Override
    public TopicBody createFromParcel(Parcel in) {
        return new TopicBody(in);
    }

    @Override
    public TopicBody[] newArray(int size) {
        return new TopicBody[size];
    }
}
