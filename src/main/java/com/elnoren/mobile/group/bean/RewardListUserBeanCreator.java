/*
 * Parcelable creator for RewardListUserBean: createFromParcel passes the Parcel through
 * readFromParcel to the bean's Parcel constructor, and newArray uses newArrayOf to allocate an
 * array of null slots.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RewardListUserBeanCreator implements Parcelable.Creator<RewardListUserBean>{

	@SuppressWarnings("unchecked")
	@Override
	public RewardListUserBean createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public RewardListUserBean[] newArray(int size) {
		return newArrayOf(size);
	}

	public RewardListUserBean readFromParcel(Parcel in){
		return new RewardListUserBean(in);
	}
	public RewardListUserBean[] newArrayOf(int size){
		return new RewardListUserBean[size];
	}
}
