/*
 * Opens StartSignActivity with the current account's id, taken from AccountManager.getFanyaUid, in
 * the "User_Id" extra; the page's parameters are not used.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.sign.ui.StartSignActivity;
import com.fanzhou.ui.WebClient;

/**
 * 发起签到。
 */
public class SignInProtocol extends BaseJsProtocol {
	public SignInProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_SIGN_IN";
	}

	@Override
	public void handleRequest(String params) {
		Intent intent = new Intent(activity, StartSignActivity.class);
		intent.putExtra("User_Id", AccountManager.getInstance(activity).getFanyaUid());
		activity.startActivity(intent);
	}
}
