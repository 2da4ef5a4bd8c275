/*
 * HomeworkListActivity compares against type 2 to pick the quiz page; status is process-wide
 * static state starting at 0.
 */
package com.elnoren.mobile.fanya.ui;

/**
 * 测验列表（HomeworkListActivity 的 type）及其加载状态；退出登录时清零。
 */
public class FanyaState {
	public static final int TYPE = 2;
	public static int status = 0;
}
