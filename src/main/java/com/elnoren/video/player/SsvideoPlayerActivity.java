/*
 * Makes a VideoView with media controls the whole screen and picks a playback address from the
 * intent extras, stopping at the first one that gives an address. Only objectId and SeriesInfo
 * need a server round trip, through PlayUrlTask, which calls back onUrlResolved. When nothing
 * gives an address, the screen shows a message and closes.
 */
package com.elnoren.video.player;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.elnoren.core.BaseActivity;
import com.elnoren.video.document.VideoSeriesInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频播放（Android 的 VideoView）。地址依次取自：path（本地缓存文件）、url、
 * videoListString（资源内容 JSON 的 url）、objectId（章节视频，向视频信息接口要地址）、
 * SeriesInfo（视频系列，播放第一集）。
 */
public class SsvideoPlayerActivity extends BaseActivity {
	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		setContentView(videoView);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
		String path = getIntent().getStringExtra("path");
		if (!TextUtils.isEmpty(path)) {
			play(Uri.fromFile(new java.io.File(path)).toString());
			return;
		}
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			url = urlOf(getIntent().getStringExtra("videoListString"));
		}
		if (!TextUtils.isEmpty(url)) {
			play(url);
			return;
		}
		String objectId = getIntent().getStringExtra("objectId");
		VideoSeriesInfo series = (VideoSeriesInfo) getIntent().getSerializableExtra("SeriesInfo");
		// objectId wins when both it and SeriesInfo are present.
		if (objectId != null) {
			new PlayUrlTask(this, PlayUrlTask.videoInfoUrl(objectId)).execute();
		} else if (series != null) {
			new PlayUrlTask(this, PlayUrlTask.seriesUrl(series.getSerid())).execute();
		} else {
			onUrlResolved(null);
		}
	}

	/**
	 * 资源内容里的视频地址：对象的 url，或数组第一个元素的 url。
	 */
	static String urlOf(String videoList) {
		if (TextUtils.isEmpty(videoList)) {
			return null;
		}
		try {
			String text = videoList.trim();
			// Example: " [{"url":"a.mp4"}]" trims to an array and gives a.mp4; an empty array
			// gives a null object and so null.
			JSONObject json = text.startsWith("[") ? new JSONArray(text).optJSONObject(0) : new JSONObject(text);
			// The null default makes a missing url null rather than "".
			return json == null ? null : json.optString("url", null);
		} catch (Exception e) {
			return null;
		}
	}

	void onUrlResolved(String url) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "获取视频地址失败", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			play(url);
		}
	}

	private void play(String url) {
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	@Override
	protected void onPause() {
		// Pausing when the user leaves keeps playback from running while the activity is hidden.
		videoView.pause();
		super.onPause();
	}
}
