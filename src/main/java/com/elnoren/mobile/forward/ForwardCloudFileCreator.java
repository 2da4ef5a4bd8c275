/*
 * Parcelable creator for ForwardCloudFile. The raw Creator methods delegate to typed helpers,
 * which rebuild an object through its Parcel constructor or allocate a typed array.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class ForwardCloudFileCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns a real ForwardCloudFile[] so the array can be cast to the element type.
        return newForwardCloudFileArray(size);
    }

    public ForwardCloudFile readFromParcel(Parcel source) {
        return new ForwardCloudFile(source);
    }

    public ForwardCloudFile[] newForwardCloudFileArray(int size) {
        return new ForwardCloudFile[size];
    }
}
