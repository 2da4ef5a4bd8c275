/*
 * Parcel creator for AttChatGroup; it calls the protected parcel constructor and makes typed
 * arrays.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AttChatGroupCreator implements Parcelable.Creator<AttChatGroup> {
	@Override
	public AttChatGroup createFromParcel(Parcel source) {
		return new AttChatGroup(source);
	}

	@Override
	public AttChatGroup[] newArray(int size) {
		return new AttChatGroup[size];
	}
}
