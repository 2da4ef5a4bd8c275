/*
 * The static status starts at 0 and is one value shared by every caller in the process.
 */
package com.elnoren.mobile.fanya.ui;

/**
 * 作业列表（HomeworkListActivity 的 type）及其加载状态；退出登录时清零。
 */
public class FanyaPrefs {
	public static final int TYPE = 1;
	public static int status = 0;
}
