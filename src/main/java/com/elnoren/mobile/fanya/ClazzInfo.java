package com.elnoren.mobile.fanya;

/**
 * 网页传来的班级（id 和名称）
 */
public class ClazzInfo {
	private String clazzID;
	private String clazzName;

	public ClazzInfo() {
	}

	public ClazzInfo(String clazzID, String clazzName) {
		this.clazzID = clazzID;
		this.clazzName = clazzName;
	}

	public String getClazzID() {
		return clazzID;
	}

	public void setClazzID(String clazzID) {
		this.clazzID = clazzID;
	}

	public String getClazzName() {
		return clazzName;
	}

	public void setClazzName(String clazzName) {
		this.clazzName = clazzName;
	}
}
