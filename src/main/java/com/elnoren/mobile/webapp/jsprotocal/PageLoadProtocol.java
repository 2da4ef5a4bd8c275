/*
 * Loads pages into the web client along two paths. handleRequest lets the page move this screen to
 * another URL. loadPage performs the screen's own load from WebViewerParams, sending an HTTP POST
 * with the stored body when the method type is POST.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 载入页面：界面打开时按参数载入（POST 时带上提交内容），网页也可要求在本界面载入另一个地址。
 */
public class PageLoadProtocol extends BaseJsProtocol {
	public PageLoadProtocol(Activity activity, WebClient webClient, int useClientTool) {
		super(activity, webClient);
		protocolName = "CLIENT_LOAD_PAGE";
	}

	@Override
	public void handleRequest(String params) {
		try {
			String url = new JSONObject(params).optString("url");
			// An absent "url" comes back from optString as an empty string, so nothing is loaded.
			if (url.length() > 0) {
				webClient.loadUrl(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadPage(WebViewerParams params) {
		String url = params.getUrl();
		if (params.getMethodType() == WebViewerParams.METHOD_TYPES.POST.ordinal()) {
			// A null post body is sent as an empty body, because calling getBytes on null would
			// throw.
			String postParas = params.getPostParas() == null ? "" : params.getPostParas();
			webClient.getWebView().postUrl(url, postParas.getBytes());
		} else {
			webClient.loadUrl(url);
		}
	}
}
