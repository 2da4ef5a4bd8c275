/*
 * A centered TextView that shows a petal count and remembers which course and class it belongs to.
 * setPetalCount changes both the stored count and the displayed text, so the two stay in step as
 * long as callers go through it; the constructor calls it with 0 so a new view already reads zero.
 */
package com.elnoren.fanya.flower;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 课程小红花（花瓣）：显示当前用户在一个班级里得到的花瓣数。
 */
public class ViewMoocPetal extends TextView {
	private String courseId;
	private String clazzId;
	private int count;

	public ViewMoocPetal(Context context) {
		this(context, null);
	}

	public ViewMoocPetal(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setPetalCount(0);
	}

	public void setCourse(String courseId, String clazzId) {
		this.courseId = courseId;
		this.clazzId = clazzId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getClazzId() {
		return clazzId;
	}

	public int getPetalCount() {
		return count;
	}

	public void setPetalCount(int count) {
		this.count = count;
		setText("花瓣\n" + count);
	}
}
