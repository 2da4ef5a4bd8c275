/*
 * Plays one voice message at a time through a single static MediaPlayer. play toggles: tapping the
 * clip that is playing stops it, and tapping another clip stops the current one first. Sent clips
 * play from their local file; received clips play only once downloaded, otherwise a toast appears
 * and a failed download is fetched again through MessageFetchTask. Starting a received clip marks
 * it read and listened. stopPlayback and PlaybackCompletionListener clear playingMessageId, and
 * RefreshEvents let views redraw the playing state.
 */
package com.elnoren.mobile.chat.conversation;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.Toast;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.event.RefreshEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class VoicePlayer {

	private static final int MSG_VOICE_COMPLETE = 1;

	/**
	 * Non-null from the moment startPlayback has found the file until stopPlayback; the toggle in
	 * play compares against it.
	 */
	public static String playingMessageId;

	static MediaPlayer player;

	static Handler handler = new VoiceHandler();

	public static void play(Context context, EMMessage message) {
		// Drops any played notice still waiting for its 1 s delay. For example, tapping a clip
		// within 1 s of another finishing means no VoicePlayedEvent is posted for the finished
		// one.
		handler.removeMessages(MSG_VOICE_COMPLETE);
		String noNetMsg = context.getResources().getString(R.string.is_download_voice_click_later);
		if (playingMessageId != null) {
			if (playingMessageId.equals(message.getMsgId())) {
				stopPlayback();
				return;
			}
			stopPlayback();
		}
		VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
		if (message.direct == Direct.SEND) {
			startPlayback(context, message, voiceBody.getLocalUrl());
		} else {
			// INPROGRESS and FAIL show the same toast, but only FAIL starts a new fetch.
			if (message.status == Status.SUCCESS) {
				File file = new File(voiceBody.getLocalUrl());
				if (file.exists() && file.isFile())
					startPlayback(context, message, voiceBody.getLocalUrl());
				else
					System.err.println("file not exist");

			} else if (message.status == Status.INPROGRESS) {
				Toast.makeText(context, noNetMsg, Toast.LENGTH_SHORT).show();
			} else if (message.status == Status.FAIL) {
				Toast.makeText(context, noNetMsg, Toast.LENGTH_SHORT).show();
				new MessageFetchTask(message).execute();
			}
		}
		// Posted on every path past the toggle, even when nothing started playing.
		postPlaybackEvent();
	}

	private static void startPlayback(Context context, EMMessage message, String path) {
		// A missing file returns without touching playingMessageId or the player.
		if (!new File(path).exists()) {
			return;
		}
		playingMessageId = message.getMsgId();
		// Read before playback so the completion listener knows whether this was the first listen.
		boolean wasListened = message.isListened();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		player = new MediaPlayer();
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(false);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			player.setDataSource(path);
			player.prepare();
			player.setOnCompletionListener(new PlaybackCompletionListener(wasListened));
			player.start();
			if (message.direct == Direct.RECEIVE) {
				try {
					// isAcked is set before the ack so a repeat play does not send it again; it is
					// reset to false if the ack throws, so a later play retries.
					if (!message.isAcked) {
						message.isAcked = true;
						// 如果是群聊信息，不用发送已读回执
						if (message.getChatType() != ChatType.GroupChat)
							EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					}
				} catch (Exception e) {
					message.isAcked = false;
				}
				if (!wasListened) {
					EMChatManager.getInstance().setMessageListened(message);
				}
			}
		} catch (Exception e) {
			stopPlayback();
		}
	}

	/**
	 * Does nothing when no clip id is set. The player is stopped and released only if it still
	 * exists, since the completion listener may already have released it.
	 */
	public static void stopPlayback() {
		if (playingMessageId != null) {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
			playingMessageId = null;
			postPlaybackEvent();
		}
	}

	private static void postPlaybackEvent() {
		EventBus.getDefault().post(new RefreshEvent());
	}

}
