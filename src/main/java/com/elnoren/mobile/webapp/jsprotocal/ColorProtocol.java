/*
 * Sets the title bar background to a colour string from the page.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.elnoren.mobile.R;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 把标题栏换成网页给出的颜色（如 “#d84e43”）。
 */
public class ColorProtocol extends BaseJsProtocol {
	public ColorProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_TOOLBAR_COLOR";
	}

	@Override
	public void handleRequest(String params) {
		try {
			// parseColor accepts #RRGGBB, #AARRGGBB or a few colour names; an empty or malformed
			// value throws, is caught, and leaves the bar unchanged.
			int color = Color.parseColor(new JSONObject(params).optString("color"));
			View titleBar = activity.findViewById(R.id.title);
			if (titleBar != null) {
				titleBar.setBackgroundColor(color);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
