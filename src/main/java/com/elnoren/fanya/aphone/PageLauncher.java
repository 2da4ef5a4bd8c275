/*
 * Gives teacher screens their own singleton, separate from the one NavigatorHolder.getInstance()
 * returns.
 */
package com.elnoren.fanya.aphone;

/**
 * 教师课程页使用的页面入口，与 NavigatorHolder 相同。
 */
public class PageLauncher extends NavigatorHolder {
	private static PageLauncher instance;

	public static synchronized PageLauncher getInstance() {
		if (instance == null) {
			instance = new PageLauncher();
		}
		return instance;
	}
}
