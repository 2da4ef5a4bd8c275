/*
 * Hides the soft keyboard for the web view's window when the page asks.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.fanzhou.ui.WebClient;

/**
 * 收起软键盘。
 */
public class KeyboardProtocol extends BaseJsProtocol {
	public KeyboardProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_HIDE_KEYBOARD";
	}

	@Override
	public void handleRequest(String params) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The web view's window token identifies which window's input to close, and flag 0 hides
		// it without conditions.
		imm.hideSoftInputFromWindow(webClient.getWebView().getWindowToken(), 0);
	}
}
