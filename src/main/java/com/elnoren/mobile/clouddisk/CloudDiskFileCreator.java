/*
 * Rebuilds CloudDiskFile objects from a Parcel for Android's parceling. createFromParcel passes
 * the parcel to the CloudDiskFile(Parcel) constructor through readFile, and newArray returns an
 * array of the requested size with every slot null.
 */
package com.elnoren.mobile.clouddisk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CloudDiskFile 的 Parcelable.Creator
 */
final class CloudDiskFileCreator implements Parcelable.Creator<CloudDiskFile> {

    @Override
    public CloudDiskFile createFromParcel(Parcel source) {

        return readFile(source);
    }

    @Override
    public CloudDiskFile[] newArray(int size) {
        return newFileArray(size);
    }


    /**
     * 从Parcel中创建实例的方法
     */

    public CloudDiskFile readFile(Parcel source) {
        CloudDiskFile file = new CloudDiskFile(source);
        return file;
    }

    /**
     *
     * 创建CloudDiskFile数组的方法
     */
    public CloudDiskFile[] newFileArray(int size) {

        return new CloudDiskFile[size];
    }
}
