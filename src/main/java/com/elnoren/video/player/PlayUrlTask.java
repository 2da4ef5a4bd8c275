/*
 * Fetches a JSON reply for one player screen on a background thread and hands the extracted
 * address back to that screen on the UI thread. The static helpers build the request url from
 * ApiUrls templates. Any failure, network or parsing, gives null, which the screens treat as no
 * address.
 */
package com.elnoren.video.player;

import android.os.AsyncTask;

import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.http.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for the address to play: the video info answers {"http": url}; a series or an
 * audio channel answers {"list":[{"title","url"}]} and the first item plays.
 */
class PlayUrlTask extends AsyncTask<Void, Void, String> {
	final Object player;
	final String url;

	PlayUrlTask(Object player, String url) {
		this.player = player;
		this.url = url;
	}

	static String videoInfoUrl(String objectId) {
		return ApiUrls.getVideoInfoUrl() + objectId;
	}

	static String seriesUrl(String serid) {
		return String.format(ApiUrls.getVideoSeriesUrl(), serid);
	}

	static String audioUrl(String dxid) {
		return String.format(ApiUrls.getAudioChannelUrl(), dxid);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			JSONObject json = new JSONObject(HttpUtil.get(url));
			if (json.has("http")) {
				return json.optString("http");
			}
			JSONArray list = json.optJSONArray("list");
			JSONObject first = list == null ? null : list.optJSONObject(0);
			// optString gives "" when the item has no url; the screens' isEmpty checks treat that
			// the same as null.
			return first == null ? null : first.optString("url");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Any player that is not a SsvideoPlayerActivity is cast to AudioPlayerActivity3.
		if (player instanceof SsvideoPlayerActivity) {
			((SsvideoPlayerActivity) player).onUrlResolved(result);
		} else {
			((AudioPlayerActivity3) player).onUrlResolved(result);
		}
	}
}
