/*
 * Drives a subscribe button at the bottom of the web app screen. handleRequest parses the page's
 * resource description, creates the button once in the fragment's bottom container and calls
 * refreshView, which labels and enables the button from the local resource database. A tap builds
 * the subscribe URL and starts a SubscribeTask. onResume refreshes the button so that a
 * subscription made elsewhere shows up.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 网页应用底部的订阅栏：网页告诉客户端本页是哪一个资源（resinfo），栏中显示“订阅”或“已订阅”，
 * 点“订阅”时把资源加到我的资源（SubscribeTask），回到界面或订阅状态变化时重新读取状态。
 */
public class SubscribeHost extends BaseJsProtocol implements View.OnClickListener {

	public interface ResultListener {
		void onResult(int value);
	}

	final LoadingHelper progress;
	/**
	 * A separate reference to the web client used by notifyWeb; release sets it to null so later
	 * notifications are dropped.
	 */
	WebClient webCallback;
	ResultListener resultListener;
	int resultValue = 1;

	private final WebAppViewerFragment viewerFragment;
	private final WebViewerParams viewerParams;
	private Button subscribeButton;
	private Resource resource;
	private String resInfo;
	private String loadingMsg;

	public SubscribeHost(Activity activity, WebClient webClient, View rootView, WebViewerParams params,
			WebAppViewerFragment fragment) {
		super(activity, webClient);
		protocolName = "CLIENT_SUBSCRIBE_TOOLBAR";
		this.viewerFragment = fragment;
		this.viewerParams = params;
		this.webCallback = webClient;
		this.progress = loadingHelper;
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			JSONObject info = json.optJSONObject("resinfo");
			if (info == null) {
				// Without a "resinfo" object the request changes nothing.
				return;
			}
			// The raw JSON is kept for the subscribe request and the parsed resource for the
			// subscribed check; each new request overwrites both.
			resInfo = info.toString();
			resource = ResourceParser.parseResource(info);
			loadingMsg = json.optString("loadingMsg", "正在订阅");
			// A resource that fails to parse leaves resource null, so the button is not refreshed
			// and taps are ignored.
			if (resource == null) {
				return;
			}
			// The button is built only on the first valid request and reused after that, so later
			// requests never add a second one.
			if (subscribeButton == null) {
				LinearLayout bottom = viewerFragment.getBottomContainer();
				subscribeButton = new Button(activity);
				subscribeButton.setOnClickListener(this);
				bottom.addView(subscribeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			viewerFragment.getBottomContainer().setVisibility(View.VISIBLE);
			refreshView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 资源是否已在当前用户的资源中。
	 */
	boolean isSubscribed() {
		UserInfo user = AccountManager.getInstance(getContext()).getCurrentUser();
		// Returns false when there is no parsed resource or no current user; otherwise it looks up
		// the user id, unit id, resource key and cataid.
		return resource != null && user != null && ResourceDao.getInstance(getContext()).exists(user.getId(),
				user.getUnitId(), resource.getKey(), resource.getCataid());
	}

	public void refreshView() {
		if (subscribeButton == null) {
			return;
		}
		boolean subscribed = isSubscribed();
		subscribeButton.setText(subscribed ? "已订阅" : "订阅");
		// A subscribed resource shows a disabled button, so it cannot be subscribed twice from
		// here.
		subscribeButton.setEnabled(!subscribed);
	}

	public void onResume() {
		refreshView();
	}

	@Override
	public void onClick(View v) {
		// Checked again at tap time because the state may have changed since the button was last
		// refreshed.
		if (resource == null || isSubscribed()) {
			return;
		}
		// cfid stays -1 when the extras are null, are not JSON or lack "cfid"; extras of
		// {"cfid":42} give 42.
		long cfid = -1L;
		try {
			if (viewerParams.getExtras() != null) {
				cfid = new JSONObject(viewerParams.getExtras()).optLong("cfid", -1L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = ApiUrls.addExternalSubscribe(AccountManager.getInstance(getContext()).getCurrentUserId(), cfid, 0);
		// The task receives the loading message, URL and raw resource JSON in that order, plus the
		// parsed resource.
		new SubscribeTask(this, new String[]{loadingMsg, url, resInfo}, resource).execute();
	}

	void notifyWeb(String name, String data) {
		if (webCallback != null) {
			webCallback.sendToJs(name, data);
		}
	}

	@Override
	public void release() {
		// Cleared before the base release so notifyWeb cannot reach a released web client.
		webCallback = null;
		super.release();
	}
}
