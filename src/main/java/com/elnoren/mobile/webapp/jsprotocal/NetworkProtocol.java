/*
 * Reports the active connection to the page as {"status":n}.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 把网络状态交给网页：0 没有网络，1 移动网络，2 WiFi。
 */
public class NetworkProtocol extends BaseJsProtocol {
	public NetworkProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_NETWORK_STATUS";
	}

	@Override
	public void handleRequest(String params) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		int status = 0;
		if (info != null && info.isConnected()) {
			// A connected Wi-Fi network gives 2 and any other connected type gives 1; no network,
			// an unconnected one or a missing manager leaves 0.
			status = info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
		}
		sendResult("{\"status\":" + status + "}");
	}
}
