/*
 * Parcelable creator for CommentValudateBean: createFromParcel passes the Parcel through
 * readFromParcel to the bean's Parcel constructor, and newArray goes through newArrayOf to
 * allocate an array of null slots.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentValudateBeanCreator implements Parcelable.Creator<CommentValudateBean>{

	@SuppressWarnings("unchecked")
	@Override
	public CommentValudateBean createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public CommentValudateBean[] newArray(int size) {
		return newArrayOf(size);
	}

	public CommentValudateBean readFromParcel(Parcel in){
		return new CommentValudateBean(in);
	}
	public CommentValudateBean[] newArrayOf(int size){
		return new CommentValudateBean[size];
	}
}
