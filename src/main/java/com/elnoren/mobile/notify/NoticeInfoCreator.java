package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

final class NoticeInfoCreator implements Parcelable.Creator<NoticeInfo> {

    @Override
    public NoticeInfo createFromParcel(Parcel source) {
        // Reads through NoticeInfo's Parcel constructor, so the field order follows its writer.
        return new NoticeInfo(source);
    }

    @Override
    public NoticeInfo[] newArray(int size) {
        return new NoticeInfo[size];
    }
}
