package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for FriendGroup. The untyped methods delegate to the typed ones.
 */
final class FriendGroupCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel source) {
		return createInfo(source);
	}

	public FriendGroup createInfo(Parcel source) {
		return new FriendGroup(source);
	}

	public FriendGroup[] createArray(int size) {
		return new FriendGroup[size];
	}

	public Object[] newArray(int size) {
		return createArray(size);
	}
}
