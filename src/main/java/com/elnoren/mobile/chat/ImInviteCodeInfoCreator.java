/*
 * Creator for ImInviteCodeInfo parcels. createFromParcel reads through the protected Parcel
 * constructor, and newArray returns a typed array whose slots all start null.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class ImInviteCodeInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createInviteCode(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createInviteCodeArray(size);
    }

    public ImInviteCodeInfo createInviteCode(Parcel parcel) {
        return new ImInviteCodeInfo(parcel);
    }

    public ImInviteCodeInfo[] createInviteCodeArray(int size) {
        return new ImInviteCodeInfo[size];
    }
}
