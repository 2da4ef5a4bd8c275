package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator for UserProfile. */
final class UserProfileCreator implements Parcelable.Creator<UserProfile> {

    @Override
    public UserProfile createFromParcel(Parcel in) {
        return new UserProfile(in);
    }

    @Override
    public UserProfile[] newArray(int size) {
        return new UserProfile[size];
    }
}
