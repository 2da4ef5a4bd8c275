/*
 * Replies to the page after "delay" milliseconds, echoing its "tag" so that the page can tell
 * timers apart; release cancels every pending timer.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.os.Handler;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 定时：delay 毫秒之后告诉网页（带回 tag）。
 */
public class TimerProtocol extends BaseJsProtocol {
	/**
	 * Bound to the looper of the thread that builds the protocol, so the replies run on that
	 * thread.
	 */
	private final Handler handler = new Handler();

	public TimerProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_TIMER";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			// A missing delay reads as 0 and fires on the next pass of the message loop; several
			// timers can be pending at once.
			handler.postDelayed(new TimeUpRunnable(json.optString("tag")), json.optLong("delay"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		handler.removeCallbacksAndMessages(null);
		super.release();
	}

	private class TimeUpRunnable implements Runnable {
		private final String tag;

		TimeUpRunnable(String tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			// quote escapes the tag, so a tag containing quotes still forms valid JSON.
			sendResult("{\"tag\":" + JSONObject.quote(tag) + "}");
		}
	}
}
