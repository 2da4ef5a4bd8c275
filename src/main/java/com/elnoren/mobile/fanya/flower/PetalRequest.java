/*
 * Runnable that GETs one petal URL on a background thread and stores result==1 as success,
 * together with count and msg. It then hands itself to PetalResultRunnable on the UI thread
 * through its PetalManager.
 */
package com.elnoren.mobile.fanya.flower;

import com.elnoren.fanya.flower.ViewMoocPetal;
import com.elnoren.http.util.HttpUtil;

import org.json.JSONObject;

/**
 * 一次小红花请求：answer {"result":1,"count":N} 或 {"result":0,"msg":".."}。
 */
class PetalRequest implements Runnable {
	final PetalManager manager;
	final String url;
	final PetalManager.PetalCallback callback;
	final ViewMoocPetal petal;
	boolean success;
	int count;
	String msg;

	PetalRequest(PetalManager manager, String url, PetalManager.PetalCallback callback, ViewMoocPetal petal) {
		this.manager = manager;
		this.url = url;
		this.callback = callback;
		this.petal = petal;
	}

	@Override
	public void run() {
		try {
			JSONObject json = new JSONObject(HttpUtil.get(url));
			success = json.optInt("result") == 1;
			count = json.optInt("count");
			msg = json.optString("msg");
		} catch (Exception e) {
			// Any exception, including a reply that is not JSON, counts as failure, with the
			// exception text as msg.
			success = false;
			msg = e.getMessage();
		}
		manager.runOnUiThread(new PetalResultRunnable(this));
	}
}
