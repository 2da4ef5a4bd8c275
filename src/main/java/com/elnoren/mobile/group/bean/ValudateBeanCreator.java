/*
 * Parcelable creator for ValudateBean: createFromParcel passes the Parcel through readFromParcel
 * to the bean's Parcel constructor, and newArray allocates an empty array via newArrayOf.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ValudateBeanCreator implements Parcelable.Creator<ValudateBean>{

	@SuppressWarnings("unchecked")
	@Override
	public ValudateBean createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public ValudateBean[] newArray(int size) {
		return newArrayOf(size);
	}

	public ValudateBean readFromParcel(Parcel in){
		return new ValudateBean(in);
	}
	public ValudateBean[] newArrayOf(int size){
		return new ValudateBean[size];
	}
}
