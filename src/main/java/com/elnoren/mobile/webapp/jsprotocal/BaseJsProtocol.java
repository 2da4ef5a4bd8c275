/*
 * Base for every page-to-app protocol handler. It holds the host Activity and WebClient, decides
 * by name whether it takes a message, and sends results back under its own name. Dispatch enters
 * through handleRequest, which by default passes through handle to an empty handleMessage, so a
 * subclass overrides whichever level it needs. Matching runs from isSupported through canHandle to
 * matchesProtocol in the same way. Every call into the WebClient is skipped when the client is
 * null.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.login.ui.AccountService;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.ToastUtils;

/**
 * JS协议的基类：按协议名（protocolName 或 actionName）认领网页发来的消息，
 * 把结果以同一个名字交回网页。子类覆盖 handleRequest、handle 或 handleMessage 之一。
 */
public abstract class BaseJsProtocol implements JsProtocolHandler {

	protected Activity activity;
	/**
	 * Starts out as the same Activity that was passed to the constructor.
	 */
	protected Activity hostActivity;
	protected WebClient webClient;
	protected String protocolName;
	protected String actionName;
	protected AccountService.AccountBinder accountBinder;
	protected LoadingHelper loadingHelper;

	public BaseJsProtocol(Activity activity, WebClient webClient) {
		this.activity = activity;
		this.hostActivity = activity;
		this.webClient = webClient;
		// The helper shares the same client, so it also does nothing when the client is null.
		this.loadingHelper = new LoadingHelper(webClient);
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public String getProtocolName() {
		// protocolName wins when both names are set; actionName serves subclasses that set only
		// that one.
		return protocolName != null ? protocolName : actionName;
	}

	/**
	 * 网页接收本协议结果的名字，与协议名相同。
	 */
	public String getCallbackName() {
		return getProtocolName();
	}

	public boolean matchesProtocol(String name) {
		// Either name matches exactly; a null name never matches, and when both fields are null
		// nothing matches.
		return name != null && (name.equals(protocolName) || name.equals(actionName));
	}

	@Override
	public void setAccountListener(AccountService.AccountBinder accountBinder) {
		this.accountBinder = accountBinder;
	}

	@Override
	public void release() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void handleRequest(String params) {
		// Default chain: handleRequest calls handle, which calls handleMessage, and that does
		// nothing unless overridden.
		handle(params);
	}

	public void handle(String params) {
		handleMessage(params);
	}

	public void handleMessage(String params) {
	}

	@Override
	public boolean isSupported(String action) {
		return canHandle(action);
	}

	public boolean canHandle(String action) {
		return matchesProtocol(action);
	}

	/**
	 * 以本协议的名字把结果交给网页。
	 */
	public void sendResult(String data) {
		if (webClient != null) {
			// The result is addressed by getProtocolName, so the page receives it under the same
			// name it used for the call.
			webClient.sendProtocolResult(getProtocolName(), data);
		}
	}

	public void sendToJs(String name, String data) {
		if (webClient != null) {
			// Unlike sendResult, this lets a protocol address any page callback by an explicit
			// name.
			webClient.sendToJs(name, data);
		}
	}

	public void callbackToJs(String name, String data) {
		sendToJs(name, data);
	}

	public void sendEvent(String event, String data) {
		if (webClient != null) {
			webClient.postEventWithData(event, data);
		}
	}

	public void showToast(int resId) {
		ToastUtils.showToast(activity, resId);
	}

	public void showMessage(String message) {
		ToastUtils.showMessage(activity, message);
	}

	/**
	 * 协议执行耗时操作（如登录）时在网页上显示的等待框。
	 */
	public static class LoadingHelper {
		/**
		 * All four methods do nothing when the client is null, and dismiss is the same as
		 * hideLoading.
		 */
		private final WebClient client;

		public LoadingHelper(WebClient client) {
			this.client = client;
		}

		public void showLoading() {
			if (client != null) {
				// showLoading uses this fixed text, while show passes the caller's text instead.
				client.showLoading("正在加载...");
			}
		}

		public void hideLoading() {
			if (client != null) {
				client.hideLoading();
			}
		}

		public void show(String message) {
			if (client != null) {
				client.showLoading(message);
			}
		}

		public void dismiss() {
			hideLoading();
		}
	}
}
