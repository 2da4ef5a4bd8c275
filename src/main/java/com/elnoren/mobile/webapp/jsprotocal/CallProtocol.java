/*
 * Opens the dialer with the page's phone number filled in; ACTION_DIAL does not place the call
 * itself.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 拨打网页给出的电话号码（打开拨号界面）。
 */
public class CallProtocol extends BaseJsProtocol {
	public CallProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_CALL";
	}

	@Override
	public void handleRequest(String params) {
		try {
			String phone = new JSONObject(params).optString("phone");
			// An empty or missing phone number does nothing.
			if (phone.length() > 0) {
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
