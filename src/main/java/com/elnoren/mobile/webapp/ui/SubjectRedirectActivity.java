/*
 * When an AppInfo parcel is passed, builds viewer params from it: its URL, its name as the title,
 * its client-tool setting, and the close button shown on forwarded pages.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.webapp.WebViewerParams;

/**
 * 以专题应用打开一个资源：参数 "args" 中的 "appInfo" 给出专题的地址和名称，
 * 在通用网页应用界面中打开（带专题翻页协议）。
 */
public class SubjectRedirectActivity extends WebAppCommonViewer {

	@Override
	protected WebViewerParams readParams(Intent intent) {
		Bundle args = intent.getBundleExtra("args");
		AppInfo appInfo = args == null ? null : (AppInfo) args.getParcelable("appInfo");
		// Without that parcel, the parent class reads the intent as usual.
		if (appInfo == null) {
			return super.readParams(intent);
		}
		WebViewerParams params = new WebViewerParams();
		params.setUrl(appInfo.getUrl());
		params.setTitle(appInfo.getName());
		params.setUseClientTool(appInfo.getUseClientTool());
		params.setShowCloseBtnOnForwardPage(1);
		return params;
	}
}
