/*
 * Plays one remote audio at a time for the page and reports progress under CLIENT_PLAY_AUDIO:
 * status 1 when playback starts, 2 when it ends, and 0 when setup fails. Each request first
 * releases any current player, so a request whose status is not 1 just stops playback. release
 * frees the player when the protocol is torn down.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.media.MediaPlayer;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 播放或停止网页给出的音频；放完时告诉网页（status 2）。
 */
public class AudioProtocol extends BaseJsProtocol implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private MediaPlayer player;

	public AudioProtocol(Activity activity, WebClient webClient, WebAppViewerFragment viewerFragment) {
		super(activity, webClient);
		protocolName = "CLIENT_PLAY_AUDIO";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			stop();
			// A missing status counts as 1, which means play.
			if (json.optInt("status", 1) == 1) {
				player = new MediaPlayer();
				player.setOnPreparedListener(this);
				player.setOnCompletionListener(this);
				player.setDataSource(json.optString("url"));
				// Preparation runs asynchronously; onPrepared starts playback and reports status 1
				// once the source is ready.
				player.prepareAsync();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A bad url or bad JSON reports status 0; stop has already run, so no earlier player
			// is left going.
			sendResult("{\"status\":0}");
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		sendResult("{\"status\":1}");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
		sendResult("{\"status\":2}");
	}

	private void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void release() {
		stop();
		super.release();
	}
}
