/*
 * Parcelable creator for CateBean: createFromParcel delegates to readFromParcel, which calls
 * CateBean's Parcel constructor, and newArray delegates to newArrayOf, which allocates an empty
 * array.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CateBeanCreator implements Parcelable.Creator<CateBean>{

	@SuppressWarnings("unchecked")
	@Override
	public CateBean createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public CateBean[] newArray(int size) {
		return newArrayOf(size);
	}

	public CateBean readFromParcel(Parcel in){
		return new CateBean(in);
	}
	public CateBean[] newArrayOf(int size){
		return new CateBean[size];
	}
}
