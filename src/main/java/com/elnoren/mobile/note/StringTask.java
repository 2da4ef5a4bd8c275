/*
 * AsyncTask that downloads a URL as a string with HttpRequest.get, relays its lifecycle to an
 * optional TaskCallback and logs the result through ErrorLogger. Each step is a protected method,
 * so a subclass can change what is fetched or how the result is handled.
 */
package com.elnoren.mobile.note;

import android.os.AsyncTask;

import com.elnoren.http.client.HttpRequest;
import com.elnoren.video.util.ErrorLogger;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.EmptyUtils;

/**
 * 字符任务类，封装了异步任务处理
 */
public class StringTask extends AsyncTask<String, Integer, String> {

	private TaskCallback listener = null;

	@Override
	protected String doInBackground(String... params) {
		return fetchContent(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	protected String fetchContent(String... params) {
		// Only the first parameter is used, so execute must get the URL as its first argument.
		return HttpRequest.get(params[0]);
	}

	protected void updateProgress(Integer... values) {
		if (listener != null) {
			listener.onUpdateProgress(values[0]);
		}
	}

	protected void showResult(String result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
		// The callback runs before logging. An empty result is logged as a fixed message instead
		// of the result.
		if (EmptyUtils.isEmpty(result)) {
			ErrorLogger.log("结果异常");
		} else {
			ErrorLogger.log(result);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}

}
