/*
 * Shares the page's invitation text and link through the system share chooser.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 邀请：把网页给出的邀请文字和链接发给别的应用。
 */
public class InviteProtocol extends BaseJsProtocol {
	public InviteProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_INVITE";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// The two parts are joined with one space and trimmed, so a missing part leaves no
			// stray space: content "Join us" with no url gives "Join us".
			send.putExtra(Intent.EXTRA_TEXT, (json.optString("content") + " " + json.optString("url")).trim());
			activity.startActivity(Intent.createChooser(send, "邀请"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
