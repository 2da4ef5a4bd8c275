/*
 * Creator for ConversationInfo parcels. createFromParcel calls the protected Parcel constructor,
 * which reads fields in writeToParcel's order, and newArray returns a typed array with all slots
 * null.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class ConversationInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createConversation(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createConversationArray(size);
    }

    public ConversationInfo createConversation(Parcel parcel) {
        return new ConversationInfo(parcel);
    }

    public ConversationInfo[] createConversationArray(int size) {
        return new ConversationInfo[size];
    }
}
