/*
 * Course record with its classes and chapter nodes. Three methods each give every node a display
 * status for one mode. Each method overwrites the status of all nodes and does nothing when
 * chapterList is null. Like Clazz, it is parcelled by writing itself as a single serialized value.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程，含班级和章节（知识点）
 */
public class Course implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String imageurl;
	public String provideschool;
	public String teacherfactor;
	/**
	 * The JSON key is creator. JsonModelParser and Gson both use the annotation value, so
	 * getFields lists creator rather than creatorId.
	 */
	@SerializedName("creator")
	public String creatorId;
	public int state;
	public int jobcount;
	public int unfinishedJobcount;
	public int privately;
	/**
	 * The keys clazz and knowledge fill these lists. JsonModelParser.getFields lists them only
	 * when withChildren is true, and never at nested levels.
	 */
	@SerializedName("clazz")
	public ArrayList<Clazz> clazzList;
	@SerializedName("knowledge")
	public ArrayList<Knowledge> chapterList;

	/** 以下字段由客户端计算 */
	public boolean canStudy;
	public boolean showExam;
	public boolean showWork;

	/**
	 * 学习模式：未开放的节点锁定，闭锁节点锁定，有未完成任务的标为任务未完成，点过的标为已读，其余开放。
	 */
	public void calShowStatus() {
		if (chapterList == null) {
			return;
		}
		for (Knowledge knowledge : chapterList) {
			// The checks run in priority order, so a node that is closed or has openlock 1 is LOCK
			// even with unfinished jobs. Example: open, openlock 0, jobUnfinishedCount 2,
			// clickcount 5 gives JOB_NOT_OVER. The same node with jobUnfinishedCount 0 gives
			// ALREADY_READ.
			if (!knowledge.isOpen() || knowledge.openlock == 1) {
				knowledge.setShowStatus(KnowledgeShowStatus.LOCK);
			} else if (knowledge.jobUnfinishedCount > 0) {
				knowledge.setShowStatus(KnowledgeShowStatus.JOB_NOT_OVER);
			} else if (knowledge.clickcount > 0) {
				knowledge.setShowStatus(KnowledgeShowStatus.ALREADY_READ);
			} else {
				knowledge.setShowStatus(KnowledgeShowStatus.OPEN);
			}
		}
	}

	/**
	 * 未开课：全部节点锁定。
	 */
	public void closeStatus() {
		if (chapterList == null) {
			return;
		}
		for (Knowledge knowledge : chapterList) {
			knowledge.setShowStatus(KnowledgeShowStatus.LOCK);
		}
	}

	/**
	 * 旁听：开放的节点可以查看，其余锁定。
	 */
	public void justSeeStatus() {
		if (chapterList == null) {
			return;
		}
		for (Knowledge knowledge : chapterList) {
			// Unlike calShowStatus, this ignores openlock, jobs and clicks: only isOpen() decides.
			knowledge.setShowStatus(knowledge.isOpen() ? KnowledgeShowStatus.OPEN : KnowledgeShowStatus.LOCK);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<Course> CREATOR = new CourseCreator();

	static class CourseCreator implements Creator<Course> {
		@Override
		public Course createFromParcel(Parcel source) {
			return (Course) source.readSerializable();
		}

		@Override
		public Course[] newArray(int size) {
			return new Course[size];
		}
	}
}
