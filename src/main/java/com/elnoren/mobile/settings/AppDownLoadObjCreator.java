/*
 * Rebuilds AppDownLoadObj from a Parcel through its protected constructor, and makes empty arrays
 * of the requested size.
 */
package com.elnoren.mobile.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AppDownLoadObj.
 */
class AppDownLoadObjCreator implements Parcelable.Creator<AppDownLoadObj> {

    @Override
    public AppDownLoadObj createFromParcel(Parcel source) {
        return new AppDownLoadObj(source);
    }

    @Override
    public AppDownLoadObj[] newArray(int size) {
        return new AppDownLoadObj[size];
    }
}
