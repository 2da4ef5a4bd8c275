/*
 * Opens a url from the page in a new web app screen; openPage is also called by other protocols
 * such as AdProtocol.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 在新的网页应用界面中打开一个地址（url、title、toolbarType；toolbarType 为 2 时用通用界面）。
 */
public class OpenWebPageProtocol extends BaseJsProtocol {
	/**
	 * Request code for pages that openPage starts from an Activity, so the result comes back to
	 * that Activity's onActivityResult.
	 */
	public static final int REQUEST_OPEN_PAGE = 0xFE25;

	public OpenWebPageProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_OPEN_URL";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			// toolbarType defaults to 1 here, which selects WebAppViewerActivity.
			openPage(activity, json.optString("url"), json.optString("title"), json.optInt("toolbarType", 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从网页应用界面打开时等待其结果，新页面以退出协议关闭时本界面随之关闭。
	 */
	public static void openPage(Context context, String url, String title, int toolbarType) {
		// A null or empty url returns without opening anything.
		if (url == null || url.length() == 0) {
			return;
		}
		WebViewerParams params = new WebViewerParams();
		params.setUrl(url);
		params.setTitle(title);
		params.setUseClientTool(toolbarType);
		// Only toolbarType 2 chooses WebAppCommonViewer; every other value, such as 0 or 1, uses
		// WebAppViewerActivity.
		Intent intent = new Intent(context, toolbarType == 2 ? WebAppCommonViewer.class : WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_OPEN_PAGE);
		} else {
			// A context that is not an Activity cannot receive a result, so the page is started
			// plainly.
			context.startActivity(intent);
		}
	}
}
