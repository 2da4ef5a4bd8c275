/*
 * Replies to the page with a JSON object that describes the device: a fixed "android" tag, the
 * model name and the OS release string taken from Build.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.os.Build;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 把设备类型交给网页。
 */
public class ReaderProtocol extends BaseJsProtocol {
	public ReaderProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_DEVICE_TYPE";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject result = new JSONObject();
			result.put("device", "android");
			result.put("model", Build.MODEL);
			result.put("version", Build.VERSION.RELEASE);
			// The request parameters are never read; the reply always has the same three keys.
			sendResult(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
