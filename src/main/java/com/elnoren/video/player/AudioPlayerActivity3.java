/*
 * Plays an audio channel's stream from the "audioInfo" extra. The screen is one centered text view
 * showing the channel name, PlayUrlTask fetches the stream address in the background, and
 * onUrlResolved starts preparing a MediaPlayer with it. Tapping the text pauses or resumes once
 * preparation has finished, and the player is released with the activity.
 */
package com.elnoren.video.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseActivity;
import com.elnoren.video.document.AudioChannelInfo;

/**
 * 音频频道播放（Android 的 MediaPlayer）：频道 audioInfo 的第一条音频，点击暂停或继续。
 */
public class AudioPlayerActivity3 extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	private MediaPlayer player;
	private TextView stateView;
	private boolean prepared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stateView = new TextView(this);
		stateView.setGravity(Gravity.CENTER);
		stateView.setOnClickListener(this);
		setContentView(stateView);
		AudioChannelInfo info = (AudioChannelInfo) getIntent().getSerializableExtra("audioInfo");
		if (info == null) {
			// Without a channel there is nothing to ask for, so the failure path shows its message
			// and closes the screen.
			onUrlResolved(null);
			return;
		}
		stateView.setText(info.getName());
		new PlayUrlTask(this, PlayUrlTask.audioUrl(info.getDxid())).execute();
	}

	void onUrlResolved(String url) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "获取音频地址失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(url);
			player.setOnPreparedListener(this);
			player.setOnErrorListener(this);
			// Preparation runs off the UI thread; playback starts in onPrepared, and the prepared
			// flag keeps onClick inactive until then.
			player.prepareAsync();
		} catch (Exception e) {
			Toast.makeText(this, "音频播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "音频播放失败", Toast.LENGTH_SHORT).show();
		// Returning true marks the error as handled, so MediaPlayer does not also call a
		// completion listener.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (player != null && prepared) {
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
