/*
 * Copies the page's content text to the clipboard as plain text and shows a short confirmation.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * 把网页给出的文字复制到剪贴板。
 */
public class ClipboardProtocol extends BaseJsProtocol {
	public ClipboardProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_CLIPBOARD";
	}

	@Override
	public void handleRequest(String params) {
		try {
			// Missing content copies an empty string, and the toast still shows.
			String content = new JSONObject(params).optString("content");
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// The label "content" is only the clip's description; the copied text is the value.
			clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
			ToastUtils.showText(activity, "已复制");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
