/*
 * Parcelable holder of course, class and chapter ids for a forwarded card. Its fields are private
 * and have no accessors.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转发的知识卡片的定制内容（由 Gson 从 content 映射）
 */
public class ForwardSetting implements Parcelable {
	private String courseid;
	private String clazzid;
	private String chapterid;

	public ForwardSetting() {
	}

	protected ForwardSetting(Parcel in) {
		// Reads must match the write order: courseid, clazzid, chapterid. Null strings survive the
		// round trip.
		courseid = in.readString();
		clazzid = in.readString();
		chapterid = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(courseid);
		dest.writeString(clazzid);
		dest.writeString(chapterid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ForwardSetting> CREATOR = new ForwardSettingCreator();

	static class ForwardSettingCreator implements Creator<ForwardSetting> {
		@Override
		public ForwardSetting createFromParcel(Parcel in) {
			return new ForwardSetting(in);
		}

		@Override
		public ForwardSetting[] newArray(int size) {
			return new ForwardSetting[size];
		}
	}
}
