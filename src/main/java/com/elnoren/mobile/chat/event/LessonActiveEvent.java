package com.elnoren.mobile.chat.event;

import com.elnoren.mobile.chat.AttChatCourse;

/**
 * A classroom activity of the course started; the course chat opens it once the class info is loaded.
 */
public class LessonActiveEvent {

	private final AttChatCourse course;

	public LessonActiveEvent(AttChatCourse course) {
		this.course = course;
	}

	public AttChatCourse getCourse() {
		return course;
	}
}
