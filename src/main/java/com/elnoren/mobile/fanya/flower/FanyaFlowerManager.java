/*
 * Fetches the current user's petal count on a new thread and delivers it on the activity's UI
 * thread. loadFlowerCount fills the count URL with empty course and class parts and the user's
 * uid. FlowerCountRequest performs the GET and parses the reply. FlowerCountResult is then posted
 * through runOnUiThread and picks the listener method. A count of -1 marks failure, so the
 * listener gets onCountLoaded only for a non-negative count.
 */
package com.elnoren.mobile.fanya.flower;

import android.app.Activity;
import android.content.Context;

import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.http.util.HttpUtil;

import org.json.JSONObject;

/**
 * 当前用户在所有课程里得到的小红花总数。
 */
public class FanyaFlowerManager {
	private static FanyaFlowerManager instance;

	public interface FanyaFlowerListener {
		void onCountLoaded(int count);

		void onFailed();
	}

	public static synchronized FanyaFlowerManager getInstance() {
		if (instance == null) {
			instance = new FanyaFlowerManager();
		}
		return instance;
	}

	public void loadFlowerCount(Activity activity, FanyaFlowerListener listener) {
		String url = String.format(ApiUrls.getPetalCountUrl(), "", "", FanyaUserHelper.getFanyaUid(activity));
		new Thread(new FlowerCountRequest(activity, url, listener)).start();
	}

	static class FlowerCountRequest implements Runnable {
		final Activity activity;
		final String url;
		final FanyaFlowerListener listener;
		/**
		 * Stays -1 unless the reply has result 1, so a non-1 result, a network error or unparsable
		 * JSON all end in onFailed; a result of 1 without a count gives 0.
		 */
		int count = -1;

		FlowerCountRequest(Activity activity, String url, FanyaFlowerListener listener) {
			this.activity = activity;
			this.url = url;
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
				JSONObject json = new JSONObject(HttpUtil.get(url));
				if (json.optInt("result") == 1) {
					count = json.optInt("count");
				}
			} catch (Exception e) {
				count = -1;
			}
			activity.runOnUiThread(new FlowerCountResult(this));
		}
	}

	static class FlowerCountResult implements Runnable {
		final FlowerCountRequest request;

		FlowerCountResult(FlowerCountRequest request) {
			this.request = request;
		}

		@Override
		public void run() {
			if (request.count >= 0) {
				request.listener.onCountLoaded(request.count);
			} else {
				request.listener.onFailed();
			}
		}
	}
}
