/*
 * Turns a chat's course-info JSON into a Course and starts a course screen. The teacher path
 * passes only the course. The student path wraps it in a Clazz with the class, bbs and chat ids.
 * Both paths share toCourse for the course fields.
 */
package com.elnoren.mobile.fanya;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.google.gson.Gson;

/**
 * 从课程聊天打开课程首页。courseInfoJson 为聊天的课程信息（ChatCourseInfo 的 JSON）。
 */
public class CourseOpener {

	/**
	 * Copies only the id, name, image address and teacherfactor. All other Course fields keep
	 * their defaults.
	 */
	static Course toCourse(ChatCourseInfo info) {
		Course course = new Course();
		course.id = info.getCourseid();
		course.name = info.getCoursename();
		course.imageurl = info.getImageUrl();
		course.teacherfactor = info.getTeacherfactor();
		return course;
	}

	public static void openTeacher(Activity activity, String courseInfoJson) {
		ChatCourseInfo info = new Gson().fromJson(courseInfoJson, ChatCourseInfo.class);
		Intent intent = new Intent(activity, TeacherCourseActivity.class);
		// The cast makes Java pick the Parcelable overload of putExtra.
		intent.putExtra("course", (android.os.Parcelable) toCourse(info));
		activity.startActivity(intent);
	}

	public static void openStudent(Activity activity, String courseInfoJson) {
		ChatCourseInfo info = new Gson().fromJson(courseInfoJson, ChatCourseInfo.class);
		Clazz clazz = new Clazz();
		// The student screen also gets the class and its bbs and chat ids, which the teacher path
		// does not pass.
		clazz.id = info.getClassid();
		clazz.bbsid = info.getBbsid();
		clazz.chatid = info.getChatid();
		clazz.course = toCourse(info);
		Intent intent = new Intent(activity, StudentCourseKnowledgeActivity.class);
		intent.putExtra("clazz", (android.os.Parcelable) clazz);
		activity.startActivity(intent);
	}
}
