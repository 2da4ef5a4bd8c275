/*
 * Lets a protocol report a new page title to the viewer that hosts it.
 */
package com.elnoren.mobile.webapp.ui;

/**
 * 网页界面对协议的回调：协议换了本地页面时告诉界面新的标题。
 */
public interface WebAppViewerCallback {

	void onTitleChanged(String title);
}
