/*
 * Shares plain text from the page through the system chooser, with "title" as the subject.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 把网页给出的标题、内容和链接分享给别的应用。
 */
public class ShareSheetProtocol extends BaseJsProtocol {
	public ShareSheetProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_SHARE_SHEET";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, json.optString("title"));
			send.putExtra(Intent.EXTRA_TEXT, (json.optString("content") + " " + json.optString("url")).trim());
			activity.startActivity(Intent.createChooser(send, "分享"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
