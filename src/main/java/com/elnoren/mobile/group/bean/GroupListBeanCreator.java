/*
 * Parcelable creator for GroupListBean: unparceling goes through readFromParcel to the bean's
 * Parcel constructor, and newArray allocates an empty array via newArrayOf.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupListBeanCreator implements Parcelable.Creator<GroupListBean>{

	@SuppressWarnings("unchecked")
	@Override
	public GroupListBean createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public GroupListBean[] newArray(int size) {
		return newArrayOf(size);
	}

	public GroupListBean readFromParcel(Parcel in){
		return new GroupListBean(in);
	}
	public GroupListBean[] newArrayOf(int size){
		return new GroupListBean[size];
	}
}
