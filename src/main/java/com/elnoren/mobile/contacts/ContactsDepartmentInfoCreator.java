/*
 * Rebuilds ContactsDepartmentInfo objects from a Parcel through the raw Parcelable.Creator
 * interface.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactsDepartmentInfoCreator implements Parcelable.Creator {
	/**
	 * Delegates to createInfo, which returns the concrete type instead of Object.
	 */
	public Object createFromParcel(Parcel source) {
		return createInfo(source);
	}

	public ContactsDepartmentInfo createInfo(Parcel source) {
		return new ContactsDepartmentInfo(source);
	}

	public ContactsDepartmentInfo[] createArray(int size) {
		return new ContactsDepartmentInfo[size];
	}

	public Object[] newArray(int size) {
		return createArray(size);
	}
}
