package com.elnoren.fanya.common.model;

/**
 * 课堂中的活动（如一页 PPT）
 */
public class LessonActive {
	private int id;
	private String active_type;
	private int active_sort;
	private int currentstatus;
	private String jurl;
	private String viewPicPath;
	private boolean isbegins;

	public int getId() {
		return id;
	}

	public String getActive_type() {
		return active_type;
	}

	public int getActive_sort() {
		return active_sort;
	}

	public int getCurrentstatus() {
		return currentstatus;
	}

	public String getJurl() {
		return jurl;
	}

	public String getViewPicPath() {
		return viewPicPath;
	}

	public boolean isbegins() {
		return isbegins;
	}

	public void setIsbegins(boolean isbegins) {
		this.isbegins = isbegins;
	}
}
