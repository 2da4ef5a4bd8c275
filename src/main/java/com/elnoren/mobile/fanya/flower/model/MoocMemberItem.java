/*
 * Immutable member record whose four ids PetalManager.loadPetals writes as the schoolId, uid,
 * classId and courseId keys of each JSON object it sends.
 */
package com.elnoren.mobile.fanya.flower.model;

/**
 * 班级成员（用于查询或登记小红花）
 */
public class MoocMemberItem {
	private String schoolId;
	private String uid;
	private String classId;
	private String courseId;

	public MoocMemberItem(String schoolId, String uid, String classId, String courseId) {
		this.schoolId = schoolId;
		this.uid = uid;
		this.classId = classId;
		this.courseId = courseId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getUid() {
		return uid;
	}

	public String getClassId() {
		return classId;
	}

	public String getCourseId() {
		return courseId;
	}
}
