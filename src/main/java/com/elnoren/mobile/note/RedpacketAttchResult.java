package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of the red packet attachment update: whether it was taken and the server's message.
 */
public class RedpacketAttchResult implements Parcelable {

    private int result;
    private String msg;

    public RedpacketAttchResult() {
    }

    RedpacketAttchResult(Parcel in) {
        result = in.readInt();
        msg = in.readString();
    }

    public static final Creator CREATOR = new RedpacketAttchResultCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
