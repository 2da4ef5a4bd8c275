/*
 * Parcel creator for RedPacketForPay; its protected parcel constructor reads the inherited packet
 * fields before the payment parameters.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class RedPacketForPayCreator implements Parcelable.Creator<RedPacketForPay> {
    @Override
    public RedPacketForPay createFromParcel(Parcel source) {
        return new RedPacketForPay(source);
    }

    @Override
    public RedPacketForPay[] newArray(int size) {
        return new RedPacketForPay[size];
    }
}
