/*
 * Handles CLIENT_LOGIN_STATUS by echoing the request JSON back with a "status" field added. Status
 * is 0 when the account check passes or no binder is set, and 1 when checkLoginAndPrompt fails.
 * LoginProtocol reuses sendLoginStatus for its delayed replies.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoren.mobile.login.AccountManager;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取登录状态协议
 */
public class LoginStatusProtocol extends BaseJsProtocol {
	public LoginStatusProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		actionName = "CLIENT_LOGIN_STATUS";
	}

	@Override
	public void handleRequest(String params) {
		sendLoginStatus(params);
	}

	public void sendLoginStatus(String params) {
		if (!TextUtils.isEmpty(params)) {
			JSONObject jo = null;
			String accountKey = null;
			int loginId = 0;
			try {
				jo = new JSONObject(params);
				accountKey = jo.optString("accountKey");
				loginId = jo.optInt("loginId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jo != null) {
				// A non-empty accountKey overrides loginId with that account's type. For example,
				// {"accountKey":"k","loginId":5} is checked using the type for "k", not 5.
				if (!TextUtils.isEmpty(accountKey)) {
					loginId = AccountManager.getInstance(getContext()).getAccountTypeByKey(accountKey);
				}
				boolean loginError = false;
				if (accountBinder != null) {
					loginError = !accountBinder.checkLoginAndPrompt(getContext(), false, null, 0, loginId);
				}
				try {
					jo.put("status", loginError ? 1 : 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendResult(jo.toString());
			}
		}
	}
}
