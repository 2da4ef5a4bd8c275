package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for ContactPersonInfo. The untyped methods delegate to the typed ones.
 */
final class ContactPersonInfoCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel source) {
		return createInfo(source);
	}

	public ContactPersonInfo createInfo(Parcel source) {
		return new ContactPersonInfo(source);
	}

	public ContactPersonInfo[] createArray(int size) {
		return new ContactPersonInfo[size];
	}

	public Object[] newArray(int size) {
		return createArray(size);
	}
}
