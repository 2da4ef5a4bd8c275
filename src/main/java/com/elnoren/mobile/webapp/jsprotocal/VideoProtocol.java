package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 用播放器全屏播放网页给出的视频（url）。
 */
public class VideoProtocol extends BaseJsProtocol {
	public VideoProtocol(Activity activity, View rootView, WebClient webClient, WebAppViewerFragment viewerFragment) {
		super(activity, webClient);
		protocolName = "CLIENT_PLAY_VIDEO";
	}

	@Override
	public void handleRequest(String params) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Malformed params make the JSONObject constructor throw, and the general catch below
			// takes that case.
			intent.setDataAndType(Uri.parse(new JSONObject(params).optString("url")), "video/*");
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
