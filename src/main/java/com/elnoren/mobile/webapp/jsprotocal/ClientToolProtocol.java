/*
 * Shows or hides the screen's title bar as the page asks.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.View;

import com.elnoren.mobile.R;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 显示（show 为 1）或隐藏界面的标题栏。
 */
public class ClientToolProtocol extends BaseJsProtocol {
	public ClientToolProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_USE_CLIENT_TOOL";
	}

	@Override
	public void handleRequest(String params) {
		try {
			// show defaults to 1, so only an explicit value other than 1 hides the bar.
			int show = new JSONObject(params).optInt("show", 1);
			View titleBar = activity.findViewById(R.id.title);
			if (titleBar != null) {
				// GONE frees the bar's space in the layout, and a screen without R.id.title is
				// left alone.
				titleBar.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
