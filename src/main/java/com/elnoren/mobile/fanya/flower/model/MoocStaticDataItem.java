/*
 * Plain mutable record for one petal entry. PetalDialog shows score and sums it into the title,
 * and shows addScore as the signed change beside it.
 */
package com.elnoren.mobile.fanya.flower.model;

/**
 * 一条花瓣记录
 */
public class MoocStaticDataItem {
	private int id;
	private int addScore;
	private int score;
	private int type;
	private String uid;
	private String classId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAddScore() {
		return addScore;
	}

	public void setAddScore(int addScore) {
		this.addScore = addScore;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
}
