/*
 * Shows one image from the page in the full-screen image activity.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.rss.ui.RssImageActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 查看网页中的一张图片（url）。
 */
public class ImageViewerProtocol extends BaseJsProtocol {
	public ImageViewerProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_PREVIEW_IMAGE";
	}

	@Override
	public void handleRequest(String params) {
		try {
			String url = new JSONObject(params).optString("url");
			// An empty or missing url opens nothing; otherwise the url is passed on as the imgUrl
			// extra.
			if (url.length() > 0) {
				Intent intent = new Intent(activity, RssImageActivity.class);
				intent.putExtra("imgUrl", url);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
