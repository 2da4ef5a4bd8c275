/*
 * Runs when a voice clip ends and releases the shared player. For a clip that had not been
 * listened to before this playback, it posts message 1 with the clip id to VoicePlayer's handler
 * after 1 s. stopPlayback then only clears the id and posts a refresh, because the player is
 * already null.
 */
package com.elnoren.mobile.chat.conversation;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Message;

final class PlaybackCompletionListener implements OnCompletionListener {

	final boolean listened;

	PlaybackCompletionListener(boolean listened) {
		super();
		this.listened = listened;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		VoicePlayer.player.release();
		VoicePlayer.player = null;
		if (!listened) {
			Message message = new Message();
			// 1: 语音播放完成
			message.what = 1;
			message.obj = VoicePlayer.playingMessageId;
			VoicePlayer.handler.sendMessageDelayed(message, 1000);
		}
		VoicePlayer.stopPlayback();
	}

}
