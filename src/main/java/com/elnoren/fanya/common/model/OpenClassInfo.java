/*
 * Read-only holder: nothing in the class sets these fields, so they stay at their defaults unless
 * reflection fills them, as JSON parsers do.
 */
package com.elnoren.fanya.common.model;

/**
 * 正在进行的公开课堂
 */
public class OpenClassInfo {
	private int id;
	private int bsid;
	private String clazzid;
	private String uid;

	public int getId() {
		return id;
	}

	public int getBsid() {
		return bsid;
	}

	public String getClazzid() {
		return clazzid;
	}

	public String getUid() {
		return uid;
	}
}
