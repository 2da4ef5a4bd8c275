/*
 * Turns two taps on the messages tab within 500 ms into one IconDoubleClickEvent on the default
 * EventBus.
 */
package com.elnoren.mobile.main.ui;

import android.os.SystemClock;
import android.view.View;

import com.elnoren.mobile.chat.event.IconDoubleClickEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * “消息”标签连点两下（500 毫秒内）：消息列表滚到下一个未读会话（IconDoubleClickEvent）。
 */
class MessageTabClickListener implements View.OnClickListener {

    static final long DOUBLE_TAP_MS = 500;
    private long lastTap;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // lastTap 0 marks no pending tap and is reset after a double tap, so taps at 1000, 1300
        // and 1600 ms post once and the third starts a new pair.
        if (lastTap != 0 && now - lastTap < DOUBLE_TAP_MS) {
            lastTap = 0;
            EventBus.getDefault().post(new IconDoubleClickEvent());
        } else {
            lastTap = now;
        }
    }
}
