/*
 * Handles CLIENT_LOGIN on top of the login-status reply. If accountBinder.checkLogin returns true,
 * the request is kept in pendingData. It is answered after a result with REQUEST_CODE_LOGIN and
 * RESULT_OK arrives. Otherwise the status is sent at once.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.mobile.login.AccountManager;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录协议
 *
 */
public class LoginProtocol extends LoginStatusProtocol {
	public static final int REQUEST_CODE_LOGIN = 3;
	private String pendingData;

	public LoginProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		actionName = "CLIENT_LOGIN";
	}

	@Override
	public void handleRequest(String params) {
		handleLogin(params);
	}

	public void handleLogin(String params) {
		if (!TextUtils.isEmpty(params)) {
			JSONObject jo = null;
			String accountKey = null;
			try {
				jo = new JSONObject(params);
				accountKey = jo.optString("accountKey");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Unparseable JSON leaves jo null, and nothing is sent.
			if (jo != null) {
				int accountType = AccountManager.getInstance(getContext()).getAccountTypeByKey(accountKey);
				// With no binder the request is still held, so only a later successful login
				// result answers it.
				if (accountBinder == null
						|| accountBinder.checkLogin(getContext(), REQUEST_CODE_LOGIN, accountType)) {
					pendingData = params;
				} else {
					sendLoginStatus(params);
					pendingData = null;
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_CODE_LOGIN) {
			if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(pendingData)) {
				sendLoginStatus(pendingData);
			}
		}
	}
}
