/*
 * Opens the chat screen for a group when imGroupName is set, or otherwise for a person by
 * imUsername, using name as the shown name.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 打开与一个人（imUsername）或一个群（imGroupName）的聊天。
 */
public class ChartProtocol extends BaseJsProtocol {
	public ChartProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_OPEN_CHAT";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			String groupName = json.optString("imGroupName");
			String userName = json.optString("imUsername");
			Intent intent = new Intent(activity, ChattingActivity.class);
			// The group wins when both are given; with neither, no screen opens.
			if (groupName.length() > 0) {
				intent.putExtra("imGroupName", groupName);
			} else if (userName.length() > 0) {
				intent.putExtra("imUsername", userName);
				// A missing name gives an empty showUsername.
				intent.putExtra("showUsername", json.optString("name"));
			} else {
				return;
			}
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
