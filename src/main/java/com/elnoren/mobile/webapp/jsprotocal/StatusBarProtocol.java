/*
 * Hides or shows the status bar by setting or clearing the window's fullscreen flag.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.WindowManager;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 隐藏（show 为 0）或显示状态栏。
 */
public class StatusBarProtocol extends BaseJsProtocol {
	public StatusBarProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_STATUSBAR";
	}

	@Override
	public void handleRequest(String params) {
		try {
			// With a default of 1, a request without "show" shows the bar; only an explicit 0
			// hides it.
			if (new JSONObject(params).optInt("show", 1) == 0) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
