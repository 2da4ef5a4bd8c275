/*
 * Plain holder for one class: its id, name and page address, each with a getter and setter.
 */
package com.elnoren.mobile.fanya;

/**
 * 网页传来的班级（id、名称和该班的页面地址）
 */
public class ClazzInfo {
	private String clazzID;
	private String clazzName;
	private String clazzWebUrl;

	public ClazzInfo() {
	}

	/**
	 * The page address stays null here until setClazzWebUrl is called.
	 */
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

	public String getClazzWebUrl() {
		return clazzWebUrl;
	}

	public void setClazzWebUrl(String clazzWebUrl) {
		this.clazzWebUrl = clazzWebUrl;
	}
}
