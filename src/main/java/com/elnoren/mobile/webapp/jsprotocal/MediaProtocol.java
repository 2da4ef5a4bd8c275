/*
 * Hands an audio or video url from the page to an external player.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 用播放器打开网页给出的音视频（url，type 为 audio 时按音频打开）。
 */
public class MediaProtocol extends BaseJsProtocol {
	public MediaProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_PLAY_MEDIA";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			String type = "audio".equals(json.optString("type")) ? "audio/*" : "video/*";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(json.optString("url")), type);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// On a device with no matching player, the failure is only logged.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
