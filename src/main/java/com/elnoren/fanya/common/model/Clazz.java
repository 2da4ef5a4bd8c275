/*
 * Class record filled from server JSON plus client-computed flags. It travels between components
 * as a Parcelable by Java-serializing the whole object.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 班级
 */
public class Clazz implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String courseid;
	public String creatorname;
	public String speakername;
	public String bbsid;
	public String chatid;
	public int studentcount;
	public int jobfinishcount;
	/** 1: 复习模式 / 结课 */
	public int state;
	/**
	 * Defaults to true. JsonModelParser skips missing or null keys, so a response without isstart
	 * leaves it true.
	 */
	public boolean isstart = true;
	public int isthirdaq;
	public int visiblescore;
	public long begindate;
	@SerializedName("course")
	public Course course;

	/** 以下字段由客户端计算 */
	public boolean showThesis;
	public boolean hasSign;
	public int unReadNum;
	public long lastUnreadTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object, including its nested course, is written as one serialized value, so
		// every nested field type must be Serializable. createFromParcel casts that value back.
		dest.writeSerializable(this);
	}

	public static final Creator<Clazz> CREATOR = new ClazzCreator();

	static class ClazzCreator implements Creator<Clazz> {
		@Override
		public Clazz createFromParcel(Parcel source) {
			return (Clazz) source.readSerializable();
		}

		@Override
		public Clazz[] newArray(int size) {
			return new Clazz[size];
		}
	}
}
