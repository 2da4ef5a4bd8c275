/*
 * A web-app viewer activity that keeps every base-activity protocol and then adds a topic
 * turn-page protocol bound to the fragment's web client and to the fragment itself.
 */
package com.elnoren.mobile.webapp.ui;

import com.elnoren.mobile.webapp.jsprotocal.JsProtocolHandler;
import com.elnoren.mobile.webapp.jsprotocal.ZhuantiTurnPageAction;

import java.util.List;

/**
 * 通用网页应用界面（useClientTool 为 2 的应用、课程和专题页面）：标题栏由网页自己画，
 * 另外登记专题翻页协议。
 */
public class WebAppCommonViewer extends WebAppViewerActivity {

	@Override
	protected void addJsProtocols(WebAppViewerFragment fragment, List<JsProtocolHandler> protocols) {
		super.addJsProtocols(fragment, protocols);
		protocols.add(new ZhuantiTurnPageAction(this, fragment.getWebClient(), fragment));
	}
}
