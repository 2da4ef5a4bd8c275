package com.elnoren.mobile.graphicwork;

import com.iflytek.cloud.InitListener;

/**
 * Code 0 means the recognizer is ready; otherwise only the sound is recorded.
 */
class SpeechInitListener implements InitListener {
    final RecorderActivity activity;

    SpeechInitListener(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int code) {
        if (code != 0) {
            activity.contentView.setHint("语音识别不可用，只录制声音");
        }
    }
}
