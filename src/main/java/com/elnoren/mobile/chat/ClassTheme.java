/*
 * Parcelable bean for a class theme: chatid, classname, coursename and imageUrl travel through a
 * parcel as four strings, written by writeToParcel and read by the protected constructor in that
 * same order.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class's theme as the course chat shows it: the class and course names and the cover.
 */
public class ClassTheme implements Parcelable {

	private String chatid;
	private String classname;
	private String coursename;
	private String imageUrl;

	public ClassTheme() {
	}

	/**
	 * Must mirror writeToParcel exactly; adding a field to one without the other shifts each later
	 * string into the wrong field.
	 */
	protected ClassTheme(Parcel in) {
		this.chatid = in.readString();
		this.classname = in.readString();
		this.coursename = in.readString();
		this.imageUrl = in.readString();
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.chatid);
		dest.writeString(this.classname);
		dest.writeString(this.coursename);
		dest.writeString(this.imageUrl);
	}

	/**
	 * ClassThemeCreator does the unparcelling behind this CREATOR.
	 */
	public static final Creator<ClassTheme> CREATOR = new ClassThemeCreator();
}
