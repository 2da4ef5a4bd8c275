/*
 * Lets Parcel rebuild GroupDiscussParm objects. The interface methods forward to typed helpers,
 * one reading through the Parcel constructor and one returning an array of nulls.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupDiscussParmCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createDiscuss(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createDiscussArray(size);
    }

    public GroupDiscussParm createDiscuss(Parcel parcel) {
        return new GroupDiscussParm(parcel);
    }

    public GroupDiscussParm[] createDiscussArray(int size) {
        return new GroupDiscussParm[size];
    }
}
