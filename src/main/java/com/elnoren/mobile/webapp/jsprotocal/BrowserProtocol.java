/*
 * Opens the page's url in whichever app handles a VIEW intent for it.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 在系统浏览器中打开网页给出的地址。
 */
public class BrowserProtocol extends BaseJsProtocol {
	public BrowserProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_OPEN_BROWSER";
	}

	@Override
	public void handleRequest(String params) {
		try {
			String url = new JSONObject(params).optString("url");
			// A missing url becomes an empty string; when no app can handle the intent,
			// ActivityNotFoundException is caught and nothing happens.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
