/*
 * Delegates to two ApiUrls page getters, so both results follow AppConfig.useNewDomain at call
 * time.
 */
package com.elnoren.fanya.common.api;

/**
 * 课程网页地址（与 ApiUrls 中同名网页为同一地址）
 */
public class FanyaUrls {

	public static String courseListUrl() {
		return ApiUrls.getCourseWebUrl();
	}

	public static String createCourseUrl() {
		return ApiUrls.getCreateCourseUrl();
	}
}
