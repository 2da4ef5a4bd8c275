/*
 * Runs one captcha request off the main thread and reports back to VerifyCodeActivity: a null code
 * fetches the image from imgUrl, otherwise the code is posted to path. Any exception becomes a
 * null result.
 */
package com.elnoren.fanya.aphone.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.common.utils.HttpUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Without a code it loads the captcha image; with one it submits the code to the unlock form.
 */
class VerifyCodeTask extends AsyncTask<Void, Void, Object> {
	final VerifyCodeActivity activity;
	final String code;

	VerifyCodeTask(VerifyCodeActivity activity, String code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			if (code == null) {
				HttpURLConnection conn = (HttpURLConnection) new URL(activity.imgUrl).openConnection();
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			Bundle form = new Bundle();
			// The form has one field, named by the activity's name value.
			form.putString(activity.name, code);
			return new JSONObject(HttpUtils.doPost(activity.path, form));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (code == null) {
			activity.onImageLoaded((Bitmap) result);
		} else {
			JSONObject json = (JSONObject) result;
			// No JSON gives the network-error text; a missing "status" counts as failed, and a
			// missing "msg" gives "", which the activity replaces with its default wrong-code
			// text.
			activity.onChecked(json != null && json.optBoolean("status"), json == null ? "网络错误，请重试" : json.optString("msg"));
		}
	}
}
