/*
 * Sets or clears the window's keep-screen-on flag as the page asks.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.WindowManager;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 屏幕常亮（keepOn 为 1）或恢复。
 */
public class ScreenProtocol extends BaseJsProtocol {
	public ScreenProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_KEEP_SCREEN_ON";
	}

	@Override
	public void handleRequest(String params) {
		try {
			// Only a "keepOn" of 1 keeps the screen on; a missing key reads as 0, so {} clears the
			// flag.
			if (new JSONObject(params).optInt("keepOn") == 1) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
