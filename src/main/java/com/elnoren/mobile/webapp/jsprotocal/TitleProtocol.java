/*
 * Puts the page's title both on the web client and in the screen's tvTitle view, when the layout
 * has one.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 把界面的标题换成网页给出的标题。
 */
public class TitleProtocol extends BaseJsProtocol {
	public TitleProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_SET_TITLE";
	}

	@Override
	public void handleRequest(String params) {
		try {
			// A missing "title" gives an empty string, which clears both titles.
			String title = new JSONObject(params).optString("title");
			webClient.setTitle(title);
			TextView titleText = (TextView) activity.findViewById(R.id.tvTitle);
			if (titleText != null) {
				titleText.setText(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
