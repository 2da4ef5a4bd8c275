/*
 * Writes whatever the page sends to the Android log at info level.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.util.Log;

import com.fanzhou.ui.WebClient;

/**
 * 把网页的日志写进应用日志。
 */
public class LogProtocol extends BaseJsProtocol {
	public LogProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_LOG";
	}

	@Override
	public void handleRequest(String params) {
		// valueOf turns null params into the text "null".
		Log.i("WebApp", String.valueOf(params));
	}
}
