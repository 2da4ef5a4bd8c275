/*
 * Parcelable carrier of a course's ids, name, cover image, bbsid and teacherfactor. The parcel
 * constructor reads the six strings in the same order writeToParcel writes them, so the two must
 * change together.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Course and class a course-chat card or course chat belongs to.
 */
public class AttCourseInfo implements Parcelable {

	private String courseid;
	/**
	 * classid is public as well as having a getter and setter, so code can also read and write it
	 * directly.
	 */
	public String classid;
	private String coursename;
	private String imageUrl;
	private String bbsid;
	private String teacherfactor;

	public AttCourseInfo() {
	}

	/**
	 * The order is courseid, classid, coursename, imageUrl, bbsid, teacherfactor; any mismatch
	 * with writeToParcel moves every later value into the wrong field.
	 */
	protected AttCourseInfo(Parcel in) {
		this.courseid = in.readString();
		this.classid = in.readString();
		this.coursename = in.readString();
		this.imageUrl = in.readString();
		this.bbsid = in.readString();
		this.teacherfactor = in.readString();
	}

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getCoursename() {
		return coursename;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBbsid() {
		return bbsid;
	}

	public void setBbsid(String bbsid) {
		this.bbsid = bbsid;
	}

	public String getTeacherfactor() {
		return teacherfactor;
	}

	public void setTeacherfactor(String teacherfactor) {
		this.teacherfactor = teacherfactor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.courseid);
		dest.writeString(this.classid);
		dest.writeString(this.coursename);
		dest.writeString(this.imageUrl);
		dest.writeString(this.bbsid);
		dest.writeString(this.teacherfactor);
	}

	/**
	 * The static CREATOR Android looks up when unparcelling; it delegates to AttCourseInfoCreator.
	 */
	public static final Creator<AttCourseInfo> CREATOR = new AttCourseInfoCreator();
}
