/*
 * Delegates to ApiUrls.getCreateCourseUrl, so it follows the same domain switch at call time.
 */
package com.elnoren.fanya.common.api;

/**
 * 课程网页地址（与 ApiUrls.getCreateCourseUrl 为同一地址）
 */
public class CourseApi {

	public static String getCreateCourseUrl() {
		return ApiUrls.getCreateCourseUrl();
	}
}
