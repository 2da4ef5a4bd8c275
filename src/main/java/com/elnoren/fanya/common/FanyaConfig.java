package com.elnoren.fanya.common;

/**
 * 泛雅角色设置
 */
public class FanyaConfig {
	/** 当前以教师身份进入课程 */
	public static boolean isTeacher = false;
}
