/*
 * Handles CLIENT_REFRESH_STATUS. A request with status 1 asks ToolbarEventBus to refresh. Any
 * other or missing status, and unparseable JSON, does nothing and sends no reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 刷新状态协议
 */
public class RefreshStatusProtocol extends BaseJsProtocol {
	public RefreshStatusProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		actionName = "CLIENT_REFRESH_STATUS";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			int status = jsonObject.optInt("status", 0); // 1 表示刷新状态
			if(status == 1) {
				ToolbarEventBus.getInstance().refreshStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
