/*
 * Parcelable pair of strings holding the user's account at their unit (uname) and the library
 * account (openid4), so it can be passed between Android components.
 */
package com.elnoren.mobile.login.personalInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前用户在所在单位的账号（uname）和图书馆账号（openid4）。
 */
public class UnitAccountData implements Parcelable {
    /**
     * Android looks up a static CREATOR field by this name when it rebuilds the object from a
     * Parcel.
     */
    public static final Parcelable.Creator CREATOR = new UnitAccountDataCreator();

    private String uname;
    private String openid4;

    public UnitAccountData() {
    }

    /**
     * Reads the two strings in exactly the order writeToParcel writes them; changing either order
     * would swap uname and openid4.
     */
    UnitAccountData(Parcel source) {
        uname = source.readString();
        openid4 = source.readString();
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getOpenid4() {
        return openid4;
    }

    public void setOpenid4(String openid4) {
        this.openid4 = openid4;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uname);
        dest.writeString(openid4);
    }
}
