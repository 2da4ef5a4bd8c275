/*
 * A web app viewer that, after the usual protocols are added, sets a SegmentControlListener on the
 * fragment. It also stores the fragment in a CallbackHandler, which passes each callback's action
 * and data to the fragment as a notification.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import java.util.List;

/**
 * 带分栏按钮的网页应用界面：网页界面回调的消息（类型和数据）当作网页发来的协议消息处理。
 */
public class SegmentControlActivity extends WebAppViewerActivity {

	final CallbackHandler callbackHandler = new CallbackHandler();

	@Override
	protected void addJsProtocols(WebAppViewerFragment fragment, List<JsProtocolHandler> protocols) {
		super.addJsProtocols(fragment, protocols);
		// Until this runs, fragment is null and handleCallback drops every callback.
		callbackHandler.fragment = fragment;
		fragment.setFragmentListener(new SegmentControlListener(this));
	}

	static class CallbackHandler {
		WebAppViewerFragment fragment;

		void handleCallback(String params, String action) {
			if (fragment != null) {
				fragment.deliverNotification(action, params);
			}
		}
	}
}
