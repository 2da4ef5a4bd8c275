/*
 * Holds the old and new base addresses that ApiUrls chooses between. reset replaces the course
 * state kept in AppConfig.
 */
package com.elnoren.fanya.common;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

/**
 * 泛雅地址的新旧域名，和退出登录时清理课程状态。
 */
public class CacheCleaner {
	public static final String OLD_BASE_URL = "http://learn.example/fanya/";
	public static final String NEW_BASE_URL = "http://learn.example/mooc/";

	/**
	 * 重设课程状态（退出登录时全部传 null）。
	 */
	public static void reset(Course currentCourse, Clazz currentClazz, Course course, Clazz clazz,
			Course studentReadyData, Clazz courseDetail) {
		// Each argument overwrites its field unconditionally, so passing null clears it. courseId
		// and currentSession are left as they are, and cookieRefreshed always returns to false.
		AppConfig.currentCourse = currentCourse;
		AppConfig.currentClazz = currentClazz;
		AppConfig.course = course;
		AppConfig.clazz = clazz;
		AppConfig.studentReadyData = studentReadyData;
		AppConfig.courseDetail = courseDetail;
		AppConfig.cookieRefreshed = false;
	}
}
