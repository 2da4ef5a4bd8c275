/*
 * Opens the page-given report URL in a new web screen titled with the report caption, through
 * OpenWebPageProtocol.openPage.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 举报：打开网页给出的举报页面（url）。
 */
public class ReportProtocol extends BaseJsProtocol {
	public ReportProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_REPORT";
	}

	@Override
	public void handleRequest(String params) {
		try {
			OpenWebPageProtocol.openPage(activity, new JSONObject(params).optString("url"), "举报", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
