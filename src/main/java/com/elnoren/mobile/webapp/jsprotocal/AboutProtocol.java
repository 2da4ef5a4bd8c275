/*
 * Answers the page with the app's display label, versionName and versionCode as one JSON object,
 * sent back under CLIENT_ABOUT.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 关于：把应用的版本交给网页。
 */
public class AboutProtocol extends BaseJsProtocol {
	public AboutProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_ABOUT";
	}

	@Override
	public void handleRequest(String params) {
		try {
			// Flags 0 asks only for basic package info, which already carries both version fields.
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			JSONObject result = new JSONObject();
			result.put("appName", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
			result.put("version", info.versionName);
			result.put("versionCode", info.versionCode);
			sendResult(result.toString());
		} catch (Exception e) {
			// If the package lookup or the JSON building fails, nothing is sent to the page.
			e.printStackTrace();
		}
	}
}
