/*
 * Carries one classroom activity between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order and with the same types, because a
 * Parcel is read back sequentially. The platform rebuilds single instances and arrays through
 * CREATOR.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课堂中的活动（如一页 PPT）
 */
public class LessonActive implements Parcelable {
	private int id;
	private String active_type;
	private int active_sort;
	private int currentstatus;
	private String jurl;
	private String viewPicPath;
	private boolean isbegins;

	public LessonActive() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; isbegins comes back true only when the
	 * stored int is 1.
	 */
	protected LessonActive(Parcel in) {
		id = in.readInt();
		active_type = in.readString();
		active_sort = in.readInt();
		currentstatus = in.readInt();
		jurl = in.readString();
		viewPicPath = in.readString();
		isbegins = in.readInt() == 1;
	}

	/**
	 * Writes isbegins as an int, 1 for true and 0 for false, which the constructor's == 1 check
	 * turns back into a boolean.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(active_type);
		dest.writeInt(active_sort);
		dest.writeInt(currentstatus);
		dest.writeString(jurl);
		dest.writeString(viewPicPath);
		dest.writeInt(isbegins ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay public, static and named CREATOR, or the platform cannot find it when
	 * unparcelling.
	 */
	public static final Creator<LessonActive> CREATOR = new LessonActiveCreator();

	static class LessonActiveCreator implements Creator<LessonActive> {
		@Override
		public LessonActive createFromParcel(Parcel in) {
			return new LessonActive(in);
		}

		@Override
		public LessonActive[] newArray(int size) {
			return new LessonActive[size];
		}
	}

	public int getId() {
		return id;
	}

	public String getActive_type() {
		return active_type;
	}

	public int getActive_sort() {
		return active_sort;
	}

	public int getCurrentstatus() {
		return currentstatus;
	}

	public String getJurl() {
		return jurl;
	}

	public String getViewPicPath() {
		return viewPicPath;
	}

	public boolean isbegins() {
		return isbegins;
	}

	public void setIsbegins(boolean isbegins) {
		this.isbegins = isbegins;
	}
}
