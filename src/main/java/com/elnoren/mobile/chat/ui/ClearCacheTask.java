/*
 * Requests the URL from ApiUrls.sendAnalysisMessageUrl on the AsyncTask background thread and
 * ignores the response. doInBackground only forwards to clearCache, which always returns null.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.util.HttpUtils;

final class ClearCacheTask extends AsyncTask<Void, Void, Void> {

	final Context context;

	ClearCacheTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return clearCache(params);
	}

	protected Void clearCache(Void... params) {
		String url = ApiUrls.sendAnalysisMessageUrl(context);
		HttpUtils.requestUrl(url);
		return null;
	}
}
