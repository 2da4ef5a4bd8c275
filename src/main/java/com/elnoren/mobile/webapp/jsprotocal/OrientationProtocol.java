/*
 * Maps the page's integer "orientation" to a requested activity orientation: 0 locks portrait, 1
 * locks landscape, and any other value hands control to the sensor.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 切换屏幕方向：0 竖屏，1 横屏，其他值随传感器。
 */
public class OrientationProtocol extends BaseJsProtocol {
	public OrientationProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_CHANGE_ORIENTATION";
	}

	@Override
	public void handleRequest(String params) {
		try {
			// A missing or non-integer value reads as -1, so {} and {"orientation":2} both take
			// the sensor branch and let the device rotate freely.
			int orientation = new JSONObject(params).optInt("orientation", -1);
			if (orientation == 0) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (orientation == 1) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
