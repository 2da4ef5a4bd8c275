package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The window shown while a voice message records: the loudness as a bar and a hint that changes
 * when the finger leaves the bottom of the screen, which cancels the recording.
 */
public class VoiceRcdWindow extends LinearLayout {

    private final ProgressBar levelBar;
    private final TextView hintView;
    private boolean cancelRecord;

    public VoiceRcdWindow(Context context) {
        this(context, null);
    }

    public VoiceRcdWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC333333);
        levelBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        levelBar.setMax(7);
        addView(levelBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hintView = new TextView(context);
        hintView.setTextColor(0xFFFFFFFF);
        addView(hintView);
        setCancelRecord(false);
    }

    /** Loudness from 0 to 7. */
    public void setVoiceLevel(int level) {
        levelBar.setProgress(Math.max(0, Math.min(level, 7)));
    }

    public boolean isCancelRecord() {
        return cancelRecord;
    }

    public void setCancelRecord(boolean cancel) {
        cancelRecord = cancel;
        hintView.setText(cancel ? "松开手指，取消发送" : "手指上滑，取消发送");
        hintView.setBackgroundColor(cancel ? 0xFFD32F2F : 0x00000000);
    }
}
