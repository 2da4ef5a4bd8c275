/*
 * Holds one friend-verification message and passes it between components as a Parcelable. The
 * parcel constructor reads the six fields in the order writeToParcel writes them.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条好友验证消息：谁（uid、name、pic）以什么理由（msg）请求加好友，status 为处理状态。
 */
public class ValidateMsgInfo implements Parcelable {

    private String id;
    private String uid;
    private String name;
    private String pic;
    private String msg;
    private int status;

    public ValidateMsgInfo() {
    }

    /**
     * The order must match writeToParcel exactly: id, uid, name, pic and msg as strings, then
     * status as an int.
     */
    protected ValidateMsgInfo(Parcel in) {
        id = in.readString();
        uid = in.readString();
        name = in.readString();
        pic = in.readString();
        msg = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(msg);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this creator up by the name CREATOR when it unparcels a ValidateMsgInfo.
     */
    public static final Parcelable.Creator CREATOR = new ValidateMsgInfoCreator();
}
