/*
 * Parcelable creator for RewardUserResBean: createFromParcel hands the Parcel through
 * readFromParcel to the bean's Parcel constructor, while newArray uses newArrayOf to allocate an
 * array of null slots.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RewardUserResBeanCreator implements Parcelable.Creator<RewardUserResBean> {

    @SuppressWarnings("unchecked")
    @Override
    public RewardUserResBean createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public RewardUserResBean[] newArray(int size) {
        return newArrayOf(size);
    }

    public RewardUserResBean readFromParcel(Parcel in) {
        return new RewardUserResBean(in);
    }

    public RewardUserResBean[] newArrayOf(int size) {
        return new RewardUserResBean[size];
    }
}
