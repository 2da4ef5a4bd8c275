/*
 * Parcelable creator for RewardUserInfo: createFromParcel hands the Parcel through readFromParcel
 * to RewardUserInfo's protected Parcel constructor, and newArray allocates an empty array via
 * newArrayOf.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RewardUserInfoCreator implements Parcelable.Creator<RewardUserInfo> {

    @SuppressWarnings("unchecked")
    @Override
    public RewardUserInfo createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public RewardUserInfo[] newArray(int size) {
        return newArrayOf(size);
    }

    public RewardUserInfo readFromParcel(Parcel in) {
        return new RewardUserInfo(in);
    }

    public RewardUserInfo[] newArrayOf(int size) {
        return new RewardUserInfo[size];
    }
}
