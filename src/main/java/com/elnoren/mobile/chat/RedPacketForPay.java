package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order the server makes for a new red packet: the packet itself plus the signed payment
 * parameters handed to the payment screen.
 */
public class RedPacketForPay extends AttRedPacket {

    private String params;
    private String params_sign;

    public RedPacketForPay() {
    }

    protected RedPacketForPay(Parcel in) {
        super(in);
        this.params = in.readString();
        this.params_sign = in.readString();
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getParams_sign() {
        return params_sign;
    }

    public void setParams_sign(String params_sign) {
        this.params_sign = params_sign;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.params);
        dest.writeString(this.params_sign);
    }

    public static final Parcelable.Creator<RedPacketForPay> CREATOR = new RedPacketForPayCreator();
}
