/*
 * Asks the launcher to add a home-screen shortcut named by "title". The shortcut opens the
 * page-given URL with a VIEW intent and uses this app's icon.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 在桌面上添加打开网页给出地址（url、title）的快捷方式。
 */
public class ShortcutProtocol extends BaseJsProtocol {
	public ShortcutProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_ADD_SHORTCUT";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url")));
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, json.optString("title"));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, activity.getApplicationInfo().icon));
			// The request is a broadcast, so the "added" message appears as soon as it is sent,
			// whether or not any launcher accepted it.
			activity.sendBroadcast(shortcut);
			showMessage("已添加到桌面");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
