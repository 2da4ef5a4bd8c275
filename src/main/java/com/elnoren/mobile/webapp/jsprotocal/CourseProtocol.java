/*
 * Opens a course page in FanYaWebAppActivity, passing url, title and toolbar type through
 * WebViewerParams.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 在课程网页界面中打开一门课（url、title）。
 */
public class CourseProtocol extends BaseJsProtocol {
	public CourseProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_OPEN_COURSE";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			String url = json.optString("url");
			// Without a url nothing opens.
			if (url.length() == 0) {
				return;
			}
			WebViewerParams viewerParams = new WebViewerParams();
			viewerParams.setUrl(url);
			viewerParams.setTitle(json.optString("title"));
			// Here toolbarType defaults to 2, whereas OpenWebPageProtocol defaults it to 1.
			viewerParams.setUseClientTool(json.optInt("toolbarType", 2));
			Intent intent = new Intent(activity, FanYaWebAppActivity.class);
			// The receiving activity reads the parameters back under the "webViewerParams" key.
			intent.putExtra("webViewerParams", viewerParams);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
