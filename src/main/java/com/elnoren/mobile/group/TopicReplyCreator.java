/*
 * Rebuilds TopicReply objects from a Parcel through TopicReply's Parcel constructor, and makes
 * arrays of them for Android's Parcelable machinery.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for TopicReply. */
final class TopicReplyCreator implements Parcelable.Creator<TopicReply> {

    @Override
    public TopicReply createFromParcel(Parcel in) {
        return new TopicReply(in);
    }

    @Override
    public TopicReply[] newArray(int size) {
        return new TopicReply[size];
    }
}
