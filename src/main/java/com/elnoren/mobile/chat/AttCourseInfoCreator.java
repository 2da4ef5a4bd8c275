/*
 * Rebuilds AttCourseInfo from a parcel through its protected constructor and allocates typed
 * arrays of the requested size.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class AttCourseInfoCreator implements Parcelable.Creator<AttCourseInfo> {
	@Override
	public AttCourseInfo createFromParcel(Parcel source) {
		return new AttCourseInfo(source);
	}

	@Override
	public AttCourseInfo[] newArray(int size) {
		return new AttCourseInfo[size];
	}
}
