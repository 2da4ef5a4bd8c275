/*
 * Opens the url and title given by the page in a web app screen with toolbarType 1, which openPage
 * maps to WebAppViewerActivity.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 广告：在网页应用界面中打开广告的链接（广告服务本身不在此版本中）。
 */
public class AdProtocol extends BaseJsProtocol {
	public AdProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_OPEN_AD";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			// Invalid JSON throws before this, and an empty url makes openPage return, so nothing
			// opens in either case.
			OpenWebPageProtocol.openPage(activity, json.optString("url"), json.optString("title"), 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
