/*
 * Hands the page's raw params back to the caller as the "data" extra with RESULT_OK, then closes
 * this screen.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.fanzhou.ui.WebClient;

/**
 * 添加成员的网页完成后，把结果（网页数据放在 “data” 中）交回打开它的界面并关闭。
 */
public class AddMemberResultProtocol extends BaseJsProtocol {
	public AddMemberResultProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_ADD_MEMBER_RESULT";
	}

	@Override
	public void handleRequest(String params) {
		Intent data = new Intent();
		data.putExtra("data", params);
		// The result has to be set before finish so that the caller receives it.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
