/*
 * Opens PersonQRCodeActivity on every request, ignoring the parameters and sending nothing back to
 * the page.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.login.ui.PersonQRCodeActivity;
import com.fanzhou.ui.WebClient;

/**
 * 打开我的二维码名片。
 */
public class QrCodeProtocol extends BaseJsProtocol {
	public QrCodeProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_MY_QRCODE";
	}

	@Override
	public void handleRequest(String params) {
		activity.startActivity(new Intent(activity, PersonQRCodeActivity.class));
	}
}
