/*
 * Shows or hides the title bar's btnDone button for the page. A shown button passes the page-given
 * option to the web client's invokeOption when tapped.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.elnoren.mobile.R;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 标题栏右边的按钮：show 为 1 时显示 title，点击时执行网页的 option；否则隐藏。
 */
public class ToolProtocol extends BaseJsProtocol implements View.OnClickListener {
	/**
	 * Taken from the latest request, so a tap runs whatever option was sent last, even one that
	 * came with a hide request.
	 */
	private String option;

	public ToolProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_TOOLBAR_BUTTON";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			Button button = (Button) activity.findViewById(R.id.btnDone);
			if (button == null) {
				// On a layout without btnDone the request is ignored and the option is not stored.
				return;
			}
			option = json.optString("option");
			if (json.optInt("show") == 1) {
				button.setText(json.optString("title"));
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(this);
			} else {
				button.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		webClient.invokeOption(option);
	}
}
