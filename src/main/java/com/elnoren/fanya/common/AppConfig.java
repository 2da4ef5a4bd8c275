/*
 * Holds process-wide mutable course and login state in static fields that many screens read and
 * write. CacheCleaner.reset clears the course fields together. Nothing here is persisted, so
 * values last only as long as the process.
 */
package com.elnoren.fanya.common;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

/**
 * 泛雅课程的运行状态。
 * currentCourse / currentClazz：FanyaApi.startStudy 选定的学习课程和班级；
 * studentReadyData / courseDetail：学生课程首页显示的同一课程和班级；
 * course / clazz：教师课程首页的课程和当前班级。
 */
public class AppConfig {
	/** 单位使用泛雅新域名 */
	public static boolean useNewDomain = false;
	/** 单位使用第三方认证登录 */
	public static boolean thirdPartyOauth = false;
	/** 是否定时检查登录状态（cookie） */
	public static boolean cookieCheckEnabled = false;
	/**
	 * CacheCleaner.reset puts this back to false.
	 */
	public static boolean cookieRefreshed = false;
	public static boolean loggedIn = false;
	/** 镜像站点 */
	public static boolean isMirror = false;

	public static Course currentCourse;
	public static Clazz currentClazz;
	public static Course studentReadyData;
	public static Clazz courseDetail;
	public static Course course;
	public static Clazz clazz;
	public static String courseId;
	/** 选择班级（接收者）时的当前课程 */
	public static Course currentSession;
}
