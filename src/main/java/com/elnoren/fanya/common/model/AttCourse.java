/*
 * Parcelable knowledge card made of six strings plus an optional ForwardSetting. Each field is
 * copied to and from a Parcel one by one.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附件形式的课程知识卡片
 */
public class AttCourse implements Parcelable {
	private String courseName;
	private String knowledgeId;
	private String knowledgeLabel;
	private String knowledgeLogo;
	private String knowledgeUrl;
	private String knowledgeContent;
	private ForwardSetting forwardCourse;

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public AttCourse() {
	}

	protected AttCourse(Parcel in) {
		// Reads must follow the order of writeToParcel exactly: the six strings in declaration
		// order, then the ForwardSetting. Changing one side without the other shifts every later
		// field.
		courseName = in.readString();
		knowledgeId = in.readString();
		knowledgeLabel = in.readString();
		knowledgeLogo = in.readString();
		knowledgeUrl = in.readString();
		knowledgeContent = in.readString();
		// The ForwardSetting class loader lets the nested Parcelable be found. writeParcelable
		// accepts null, so an absent forward setting comes back as null.
		forwardCourse = in.readParcelable(ForwardSetting.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(courseName);
		dest.writeString(knowledgeId);
		dest.writeString(knowledgeLabel);
		dest.writeString(knowledgeLogo);
		dest.writeString(knowledgeUrl);
		dest.writeString(knowledgeContent);
		dest.writeParcelable(forwardCourse, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel rebuilds instances through this public static field, which must be named CREATOR.
	 */
	public static final Creator<AttCourse> CREATOR = new AttCourseCreator();

	static class AttCourseCreator implements Creator<AttCourse> {
		@Override
		public AttCourse createFromParcel(Parcel in) {
			return new AttCourse(in);
		}

		@Override
		public AttCourse[] newArray(int size) {
			// Returns an array of nulls of the requested size, as Parcel expects for typed arrays.
			return new AttCourse[size];
		}
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public String getKnowledgeLabel() {
		return knowledgeLabel;
	}

	public void setKnowledgeLabel(String knowledgeLabel) {
		this.knowledgeLabel = knowledgeLabel;
	}

	public String getKnowledgeLogo() {
		return knowledgeLogo;
	}

	public void setKnowledgeLogo(String knowledgeLogo) {
		this.knowledgeLogo = knowledgeLogo;
	}

	public String getKnowledgeUrl() {
		return knowledgeUrl;
	}

	public void setKnowledgeUrl(String knowledgeUrl) {
		this.knowledgeUrl = knowledgeUrl;
	}

	public String getKnowledgeContent() {
		return knowledgeContent;
	}

	public void setKnowledgeContent(String knowledgeContent) {
		this.knowledgeContent = knowledgeContent;
	}

	public void setforwardCourse(ForwardSetting forwardCourse) {
		this.forwardCourse = forwardCourse;
	}
}
