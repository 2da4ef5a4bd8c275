/*
 * Gives pages a key-value store in the private "webapp_storage" preferences file, which every page
 * using this protocol shares.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 网页的本地存储：type 为 1 时保存 key 的 value，为 2 时删除，否则读出；结果是 key 和 value。
 */
public class StorageProtocol extends BaseJsProtocol {
	public StorageProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_STORAGE";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			String key = json.optString("key");
			SharedPreferences prefs = activity.getSharedPreferences("webapp_storage", Context.MODE_PRIVATE);
			// Every parsed request, including save and delete, ends by reading the key back, so
			// the page gets the current value, or "" when the key is absent.
			int type = json.optInt("type");
			if (type == 1) {
				// apply writes to disk in the background, but the in-memory preferences change at
				// once, so the read below already sees the new value.
				prefs.edit().putString(key, json.optString("value")).apply();
			} else if (type == 2) {
				prefs.edit().remove(key).apply();
			}
			JSONObject result = new JSONObject();
			result.put("key", key);
			result.put("value", prefs.getString(key, ""));
			sendResult(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
