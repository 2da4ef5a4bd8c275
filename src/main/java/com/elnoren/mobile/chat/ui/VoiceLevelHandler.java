/*
 * Halves each message's what value with integer division to get the voice level for the record
 * window, so 7 shows level 3.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Handler;
import android.os.Message;

class VoiceLevelHandler extends Handler {

	final ChattingActivity activity;

	VoiceLevelHandler(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.voiceRecordWindow.setVoiceLevel(msg.what / 2);
	}

}
