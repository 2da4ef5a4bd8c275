/*
 * Rebuilds RssChannelInfo objects from a Parcel through the protected constructor and sizes arrays
 * of them, serving as RssChannelInfo.CREATOR.
 */
package com.elnoren.mobile.rss;

import android.os.Parcel;
import android.os.Parcelable;

final class RssChannelInfoCreator implements Parcelable.Creator<RssChannelInfo> {
    @Override
    public RssChannelInfo createFromParcel(Parcel source) {
        return new RssChannelInfo(source);
    }

    @Override
    public RssChannelInfo[] newArray(int size) {
        return new RssChannelInfo[size];
    }
}
