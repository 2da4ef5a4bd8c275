/*
 * Opens the system Settings screen; the parameters are ignored, and a device with no settings
 * activity only logs the error.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.fanzhou.ui.WebClient;

/**
 * 打开系统设置（如网络没有连接时）。
 */
public class SettingsProtocol extends BaseJsProtocol {
	public SettingsProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_OPEN_SETTINGS";
	}

	@Override
	public void handleRequest(String params) {
		try {
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
