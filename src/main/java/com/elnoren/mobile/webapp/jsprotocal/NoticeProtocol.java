/*
 * Opens the screen for writing a notice; the page's params are not read and nothing is sent back.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.fanzhou.ui.WebClient;

/**
 * 写一条通知。
 */
public class NoticeProtocol extends BaseJsProtocol {
	public NoticeProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_SEND_NOTICE";
	}

	@Override
	public void handleRequest(String params) {
		activity.startActivity(new Intent(activity, CreateNoticeActivity.class));
	}
}
