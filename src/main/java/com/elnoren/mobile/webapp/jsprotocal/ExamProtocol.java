/*
 * Switches exam mode for the viewer fragment. Status 1 gives the back key to the page and keeps
 * the screen on, and any other value undoes both.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.WindowManager;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 考试模式：status 为 1 时返回键交给网页、屏幕常亮，为 0 时恢复。
 */
public class ExamProtocol extends BaseJsProtocol {
	private WebAppViewerFragment viewerFragment;

	public ExamProtocol(Activity activity, WebAppViewerFragment viewerFragment, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_EXAM_MODE";
		this.viewerFragment = viewerFragment;
	}

	@Override
	public void handleRequest(String params) {
		try {
			// A missing status reads as 0, so such a request leaves exam mode.
			boolean examMode = new JSONObject(params).optInt("status") == 1;
			viewerFragment.setBackEnabled(examMode);
			if (examMode) {
				// The flag is set on the window, so it lasts until a status other than 1 clears it
				// or the window goes away.
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
