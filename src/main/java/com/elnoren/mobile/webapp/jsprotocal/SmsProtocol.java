/*
 * Opens an SMS app with a draft addressed to the page's "phone" and filled with its "content"; the
 * message is not sent from here.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 给网页给出的号码写短信（phone、content）。
 */
public class SmsProtocol extends BaseJsProtocol {
	public SmsProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_SEND_SMS";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			// A missing phone gives a bare "smsto:" URI with no recipient.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + json.optString("phone")));
			intent.putExtra("sms_body", json.optString("content"));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
