/*
 * Opens the user-info screen for the page-given "uid" through LoginInfoActivity.startLoginInfo.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 打开一个人的资料（uid）。
 */
public class ProfileProtocol extends BaseJsProtocol {
	public ProfileProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_OPEN_USERINFO";
	}

	@Override
	public void handleRequest(String params) {
		try {
			String uid = new JSONObject(params).optString("uid");
			// An absent or empty uid is ignored, so the screen is never opened without a user.
			if (uid.length() > 0) {
				LoginInfoActivity.startLoginInfo(activity, uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
