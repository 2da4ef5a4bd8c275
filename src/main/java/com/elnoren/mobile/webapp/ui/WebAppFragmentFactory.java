/*
 * Builds the viewer fragment for given parameters by delegating to
 * WebAppViewerFragment.newInstance.
 */
package com.elnoren.mobile.webapp.ui;

import com.elnoren.mobile.webapp.WebViewerParams;

/**
 * 按打开参数生成显示网页应用的界面。
 */
public class WebAppFragmentFactory {

	public static WebAppViewerFragment newInstance(WebViewerParams params) {
		return WebAppViewerFragment.newInstance(params);
	}
}
