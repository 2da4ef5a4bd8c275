/*
 * Rebuilds SelPersonInfo objects from a Parcel through the raw Parcelable.Creator interface.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class SelPersonInfoCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel source) {
		return createInfo(source);
	}

	public SelPersonInfo createInfo(Parcel source) {
		return new SelPersonInfo(source);
	}

	public SelPersonInfo[] createArray(int size) {
		return new SelPersonInfo[size];
	}

	/**
	 * Returns a typed SelPersonInfo array through the Object[] signature.
	 */
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
