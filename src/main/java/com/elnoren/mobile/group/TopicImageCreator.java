/*
 * Rebuilds a TopicImage from a Parcel through its Parcel constructor, and makes empty TopicImage
 * arrays of a given size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for TopicImage. */
final class TopicImageCreator implements Parcelable.Creator<TopicImage> {

    @Override
    public TopicImage createFromParcel(Parcel in) {
        return new TopicImage(in);
    }

    @Override
    public TopicImage[] newArray(int size) {
        return new TopicImage[size];
    }
}
