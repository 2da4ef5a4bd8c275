/*
 * Rebuilds ValidateMsgInfo objects from a Parcel through the raw Parcelable.Creator interface.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class ValidateMsgInfoCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel source) {
		return createInfo(source);
	}

	public ValidateMsgInfo createInfo(Parcel source) {
		return new ValidateMsgInfo(source);
	}

	public ValidateMsgInfo[] createArray(int size) {
		return new ValidateMsgInfo[size];
	}

	/**
	 * Returns a typed ValidateMsgInfo array through the Object[] signature.
	 */
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
