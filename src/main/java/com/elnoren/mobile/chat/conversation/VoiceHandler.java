/*
 * Turns the delayed message 1 from PlaybackCompletionListener into a VoicePlayedEvent for that
 * message id. Other codes and empty ids are ignored.
 */
package com.elnoren.mobile.chat.conversation;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elnoren.mobile.chat.event.VoicePlayedEvent;

import org.greenrobot.eventbus.EventBus;

final class VoiceHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		// 1: 语音播放完成
		if (msg.what == 1) {
			String messageId = (String) msg.obj;
			if (!TextUtils.isEmpty(messageId)) {
				EventBus.getDefault().post(new VoicePlayedEvent(messageId));
			}
		}
	}
}
